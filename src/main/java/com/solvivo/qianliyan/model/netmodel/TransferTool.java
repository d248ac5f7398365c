/*
 * Builds HTTPS requests for user accounts, devices, agents and cloud storage to one fixed host,
 * and sends each one asynchronously with OkHttp's enqueue, so the caller's BaseCallback gets the
 * response later. Every method except postLogin first reads the "token" string from the private
 * "userinfo" preferences and sends it as the "sessionId" header, so those calls depend on that
 * value having been stored beforehand. Each call takes its client from a new HTTPSUtils built on
 * the given context. The three ecloud methods also send a fixed "Appid" and a "Sign" that getSign
 * derives from the device UID.
 */
package com.solvivo.qianliyan.model.netmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvivo.qianliyan.utils.CommonUtil;
import com.solvivo.qianliyan.utils.HTTPSUtils;

import java.security.NoSuchAlgorithmException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so calls share nothing but the preferences they read.
 */
public class TransferTool {

    /**
     * Sends the credentials as a url-encoded form with no sessionId header. enqueue returns at
     * once, and the callback later gets the response or the failure on an OkHttp dispatcher
     * thread.
     */
    public void postLogin(Context context, String username, String password, BaseCallback callback){
        RequestBody formBody = new FormBody.Builder()
                .add("username",username)
                .add("password",password)
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:8016/app/user/login")
                .post(formBody)
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    /**
     * An empty FormBody is built because OkHttp's post needs a non-null body even when no fields
     * are sent.
     */
    public void postLoginout(Context context, BaseCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // A missing token gives an empty header value rather than no header, and the same holds in
        // every method below.
        String sessionID = sp.getString("token", "");

        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:8016/app/user/logout")
                .addHeader("sessionId", sessionID)
                .post(formBody)
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    public void getSendCode(Context context, String emailAddress, BaseCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String sessionID = sp.getString("token", "");

        // sendCode is a GET, so the address goes in the query string rather than a body, encoded
        // there (a '+' or '&' in it would change the name the server reads).
        HttpUrl url = HttpUrl.parse("https://api.example:8016/app/user/sendCode").newBuilder()
                .addQueryParameter("username", emailAddress).build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("sessionId", sessionID)
                .get()
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    /**
     * Sends the address and code as "username" and "code" for the server to verify.
     */
    public void postCheckCode(Context context, String emailAddress, String code, BaseCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String sessionID = sp.getString("token", "");

        RequestBody formBody = new FormBody.Builder()
                .add("username",emailAddress)
                .add("code",code)
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:8016/app/user/checkCode")
                .addHeader("sessionId", sessionID)
                .post(formBody)
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    /**
     * Both the new password and its confirmation are sent as given, and they are not compared
     * here, so any match check happens outside this method.
     */
    public void postForgotPassword(Context context, String emailAddress, String newPassword, String confirmPassword, BaseCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String sessionID = sp.getString("token", "");

        RequestBody formBody = new FormBody.Builder()
                .add("username",emailAddress)
                .add("passwordNew",newPassword)
                .add("checkPassword",confirmPassword)
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:8016/app/user/forgotPassword")
                .addHeader("sessionId", sessionID)
                .post(formBody)
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    /**
     * The old password travels as "password" and the new one as "passwordNew", to an assign path
     * that carries the stored session.
     */
    public void postUpdatePassword(Context context, String oldPassword, String newPassword, BaseCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String sessionID = sp.getString("token", "");

        RequestBody formBody = new FormBody.Builder()
                .add("password",oldPassword)
                .add("passwordNew",newPassword)
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:8016/app/assign/user/updatePassword")
                .addHeader("sessionId", sessionID)
                .post(formBody)
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    /**
     * The channel id is sent as its decimal string and the new name under the field "lab".
     */
    public void postUpdateDeviceName(Context context, int channelId, String channelName, BaseCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String sessionID = sp.getString("token", "");

        RequestBody formBody = new FormBody.Builder()
                .add("channelId",String.valueOf(channelId))
                .add("lab",channelName)
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:8016/app/assign/user/updateDeviceName")
                .addHeader("sessionId", sessionID)
                .post(formBody)
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    public void postBindDevice(Context context, String did, long channelNo, BaseCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String sessionID = sp.getString("token", "");

        // The parameter names differ from the wire names: did is sent as "uid" and channelNo as
        // "channelId".
        RequestBody formBody = new FormBody.Builder()
                .add("uid",did)
                .add("channelId",String.valueOf(channelNo))
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:8016/app/assign/user/bindDevice")
                .addHeader("sessionId", sessionID)
                .post(formBody)
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    /**
     * Deletes by channel id alone, sent as a decimal string.
     */
    public void postChannelDelete(Context context, int channelId, BaseCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String sessionID = sp.getString("token", "");

        RequestBody formBody = new FormBody.Builder()
                .add("channelId",String.valueOf(channelId))
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:8016/app/assign/channel/delete")
                .addHeader("sessionId", sessionID)
                .post(formBody)
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    /**
     * A GET with no parameters, so only the session header tells the server whose tree to return.
     */
    public void getAgentTree(Context context, BaseCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String sessionID = sp.getString("token", "");

        Request request = new Request.Builder()
                .url("https://api.example:8016/app/assign/agent/tree")
                .addHeader("sessionId", sessionID)
                .get()
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    /**
     * Sends a JSON body instead of a form. Page 1 with page size Integer.MAX_VALUE asks for every
     * match in a single page, ordered by "id" ascending and filtered by selectKey set to userID.
     */
    public void postAgentUser_Devices(Context context, String userID, BaseCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String sessionID = sp.getString("token", "");

        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            array.put("id");
            object.put("orderAsc", true);
            object.put("orderBys", array);
            object.put("pageNumber", 1);
            object.put("pageSize", Integer.MAX_VALUE);
            // With Android's org.json, a null userID makes put remove the key, so the body is then
            // sent without selectKey.
            object.put("selectKey", userID);
        } catch (JSONException e) {
            // If a put fails, the exception is only printed, and whatever was already added is
            // still sent.
            e.printStackTrace();
        }
        String json = object.toString();
        // The Content-Type header comes from this MediaType, so the server sees UTF-8 JSON.
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url("https://api.example:8016/app/assign/agent/user_devices")
                .addHeader("sessionId", sessionID)
                .post(formBody)
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    /**
     * The UID is sent as given in "uid", while the signature is computed from its lowercased form.
     */
    public void postGetclouddevicehistoryservers(Context context, String UID, BaseCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String sessionID = sp.getString("token", "");

        RequestBody formBody = new FormBody.Builder()
                .add("Appid","1007")
                .add("uid",UID)
                .add("Sign", getSign(UID))
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:8016/api/ecloud/getclouddevicehistoryservers")
                .addHeader("sessionId", sessionID)
                .post(formBody)
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    public void postGetcloudstate(Context context, String UID, BaseCallback callback){

        // Data holds the UID in the same brace form that getSign hashes, but keeps its original
        // case. For UID "AB12", Data is {uid:"AB12"} while the signed text contains {uid:"ab12"}.
        String data = String.format("{uid:\"%s\"}", UID);
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String sessionID = sp.getString("token", "");

        RequestBody formBody = new FormBody.Builder()
                .add("Appid","1007")
                .add("Type","1")
                .add("Data",data)
                .add("Sign", getSign(UID))
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:8016/api/ecloud/getcloudstate")
                .addHeader("sessionId", sessionID)
                .post(formBody)
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    /**
     * Requests a presigned URL for the object at Path on the device's Ddns host, with Expires sent
     * as 3600 and Verb and Protocol as fixed codes. The signature covers only the UID, not Ddns,
     * Path or the other fields.
     */
    public void postGetpresignedurl(Context context, String UID, String Ddns, String Path, BaseCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String sessionID = sp.getString("token", "");

        RequestBody formBody = new FormBody.Builder()
                .add("Appid","1007")
                .add("DeviceSn",UID)
                .add("Ddns",Ddns)
                .add("Key",Path)
                .add("Verb","0")
                .add("Protocol","1")
                .add("Expires","3600")
                .add("Sign", getSign(UID))
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:8016/api/ecloud/getpresignedurl")
                .addHeader("sessionId", sessionID)
                .post(formBody)
                .build();

        new HTTPSUtils(context).getInstance().newCall(request).enqueue(callback);
    }

    /**
     * Formats one string from the fixed appid, the data form holding the lowercased UID, type=1
     * and a fixed key field. It hashes that string with CommonUtil.getMD5 and lowercases the
     * result, so UIDs that differ only in case get the same signature. UID must not be null,
     * because toLowerCase is called on it.
     */
    public String getSign(String UID){

        String sign = String.format("appid=1007data={uid:\"%s\"}type=1appsecretkey=APP_SECRET_KEY_PLACEHOLDER", UID.toLowerCase());
        try {
            sign = CommonUtil.getMD5(sign);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the exception is only printed, and the formatted text itself
            // is returned in lowercase.
            e.printStackTrace();
        }
        return sign.toLowerCase();
    }

}
