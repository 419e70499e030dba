/*
 * Wraps the Facebook SDK for login, link sharing and app invites, and reports each outcome to
 * native code through static native callbacks. initSdk creates one CallbackManager shared by the
 * login manager and both dialogs, and results only arrive once the host activity forwards its
 * onActivityResult here. login, share and invite return at once, and success or failure comes back
 * later through the callbacks. onResume and onPause tie app event logging to the activity
 * lifecycle.
 */
package com.solrinia.games.boastsieve;

import android.content.Intent;
import android.net.Uri;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;

import java.util.Arrays;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton. initSdk must run before login, share, invite or onActivityResult, since
 * callbackManager and both dialogs are null until then.
 */
public class FacebookUtils {
    private static FacebookUtils instance = null;
    
    /**
     * Lazy, unsynchronized singleton; the dialogs and callback manager live on this one instance.
     */
    public static FacebookUtils getInstance() 
    {
        if(instance == null) 
        {
            instance = new FacebookUtils();
        }
        return instance;
    }
    
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    AppInviteDialog appInviteDialog;
    
    public void initSdk() {
        FacebookSdk.sdkInitialize(AppActivity.s_Instance.getApplicationContext());
        // A deferred app link is fetched only when the launch intent carries no target URL.
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(AppActivity.s_Instance, AppActivity.s_Instance.getIntent());
        if (targetUrl == null) {
            AppLinkData.fetchDeferredAppLinkData(AppActivity.s_Instance, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                }
            });
        }
        
        callbackManager = CallbackManager.Factory.create();
        // Cancel and error both go to onLoginFailed, so native code gets one failure signal with
        // no reason attached.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        FacebookUtils.this.onLoginSuccess();
                    }

                    @Override
                    public void onCancel() {
                        FacebookUtils.this.onLoginFailed();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        FacebookUtils.this.onLoginFailed();
                    }
                });
        
        shareDialog = new ShareDialog(AppActivity.s_Instance);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        FacebookUtils.nativeOnFacebookShareSuccess();
                    }

                    // A cancelled share reports nothing to native code, unlike a cancelled invite,
                    // which reports failure.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        FacebookUtils.nativeOnFacebookShareFailed();
                    }
                });
        
        
        appInviteDialog = new AppInviteDialog(AppActivity.s_Instance);
        appInviteDialog.registerCallback(callbackManager,
                new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        FacebookUtils.nativeOnFacebookInviteSuccess();
                    }

                    @Override
                    public void onCancel() {
                        FacebookUtils.nativeOnFacebookInviteFailed();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        FacebookUtils.nativeOnFacebookInviteFailed();
                    }
                });

    }
    
    public void login()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An existing token skips the dialog and reports success straight away with that token's
        // user id.
        if (accessToken != null) {
            this.onLoginSuccess();
        } else {
            // Requests public_profile, email and user_friends; the outcome returns through
            // callbackManager once onActivityResult is forwarded.
            LoginManager.getInstance().logInWithReadPermissions(AppActivity.s_Instance, Arrays.asList("public_profile", "email", "user_friends"));
        }
    }
    
    public void invite(String inviteInfoStr) {
        Gson gson = new Gson();
        // The JSON needs "link" and "image" keys, mapped by field name onto FBInviteInfo.
        FBInviteInfo inviteInfo = gson.fromJson(inviteInfoStr, FBInviteInfo.class);
        // When the dialog cannot be shown nothing is displayed and no callback fires, so the
        // caller gets no reply.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(inviteInfo.link)
                    .setPreviewImageUrl(inviteInfo.image)
                    .build();
            appInviteDialog.show(content);
        }
    }

    public void share(String shareInfoStr) {
        Gson gson = new Gson();
        // Expects "title", "url", "content" and "image" keys; url and image are parsed as URIs.
        FBShareInfo shareInfo = gson.fromJson(shareInfoStr, FBShareInfo.class);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareInfo.url))
                    .setContentTitle(shareInfo.title)
                    .setImageUrl(Uri.parse(shareInfo.image))
                    .setContentDescription(shareInfo.content)
                    .build();
            shareDialog.show(linkContent);
        }
    }
    
    private void onLoginSuccess() {
        String openid = "";
        String token = "";
        
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Re-reads the current token because the login callback passes none here; a null token
        // becomes a failure.
        if (accessToken == null) {
            onLoginFailed();
        } else {
            openid = accessToken.getUserId();
            token = accessToken.getToken();
            
            JSONObject object = new JSONObject();
            try {
                object.put("openid", openid);
                object.put("token", token);   
                // Sends a JSON string with "openid" and "token" keys; a JSONException while
                // building it is reported as a login failure.
                FacebookUtils.nativeOnFacebookLoginSuccess(object.toString());
            } catch (JSONException e) {
                onLoginFailed();
            }
        }
    }

    private void onLoginFailed() {
        FacebookUtils.nativeOnFacebookLoginFailed();
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
    public void onDestroy() {
    }
    
    public void onResume() {
        AppEventsLogger.activateApp(AppActivity.s_Instance);
    }
    
    public void onPause() {
        AppEventsLogger.deactivateApp(AppActivity.s_Instance);
    }
    
    /**
     * Implemented in native code and bound by name through JNI.
     */
    private static native void nativeOnFacebookLoginSuccess(String loginResultStr);
    private static native void nativeOnFacebookLoginFailed();
    private static native void nativeOnFacebookShareSuccess();
    private static native void nativeOnFacebookShareFailed();
    private static native void nativeOnFacebookInviteSuccess();
    private static native void nativeOnFacebookInviteFailed();
    
    /**
     * Data holders filled by Gson by field name; unknown JSON keys are ignored and missing ones
     * leave fields null.
     */
    class FBInviteInfo {
        String link;
        String image;
    }
    
    class FBShareInfo {
        String title;
        String url;
        String content;
        String image;
    }
}
