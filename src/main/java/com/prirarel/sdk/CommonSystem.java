/*
 * Handles messages by event type: type 0 plays a video, type 5 answers a config request, type 1
 * does nothing, and any other type throws. A video request is throttled to one every 5000 ms and
 * starts VideoActivity for a result. When that activity returns, a type 0 message is sent back
 * with the name kept in mPlayingVideo. Type 5 reads the H5 config response from MainActivity, adds
 * the "Q1_Pid" value under "__PLATFORM_ID__", and sends the result back as a JSON string under
 * "data".
 */
package com.prirarel.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;

import demo.MainActivity;
import demo.xkl.VideoActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSystem extends SDKSystemBase {
    /**
     * Request code given to startActivityForResult and matched in onActivityResult, so results
     * from other activities do not trigger the video callback.
     */
    private static final int REQUEST_VIDEO = 0x5601;
    private Activity activity;
    private long mLastTick;
    /**
     * Holds the name of the last video started; the result Intent is never read, so this field is
     * the only way the callback learns which video ended.
     */
    private String mPlayingVideo;
    @Override
    public String getTag() {
        return "NativeCommonSystem";
    }

    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        // Backdating the tick by 999999999 ms (about 11.6 days) makes the 5000 ms check in
        // playVideo pass on the very first request.
        mLastTick = System.currentTimeMillis() - 999999999;
    }

    @Override
    protected void onMessage(int event_type, final SimpleJson json) {
        switch (event_type)
        {
            // Posts an empty Runnable, so type 1 only hops to the UI thread and does nothing
            // there.
            case 1:{
                this.getAppActivity().runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
                break;
            }

            case 0:{
                this.getAppActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        playVideo(json);
                    }
                });
                break;
            }

            case 5:{
                this.getAppActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Only a MainActivity holds the H5 config response; with any other
                        // activity no type 5 reply is sent.
                        if (activity instanceof MainActivity){
                            MainActivity currentActivity = (MainActivity)activity;
                            String h5CallBackData = currentActivity.getH5ConfigResponseObject().getDataStr();
                            String pid = Utils.getMetaDataValue(currentActivity,"Q1_Pid");
                            // Gson reads into a raw HashMap, so JSON numbers come back as Double
                            // and are written out again in that form.
                            HashMap<String,Object> config = new Gson().fromJson(h5CallBackData,HashMap.class);
                            config.put("__PLATFORM_ID__",pid);
                            String h5JsonData = new Gson().toJson(config);
                            System.out.println("收到请求配置，返回"+h5JsonData);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("data",h5JsonData);
                                sendMessage(5,jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            }

            // Unlike Q1SDKSystem, which ignores unknown types, this handler throws for anything
            // other than 0, 1 or 5.
            default:
                throw new IllegalStateException("Unexpected value: " + event_type);
        }
    }

    private void playVideo(final SimpleJson json) {
        // Requests closer than 5000 ms to the last accepted one are dropped without reply.
        // Example: accepted at t=10000, one at t=13000 is ignored, one at t=15000 plays.
        if (System.currentTimeMillis() - mLastTick >= 5000) {
            mLastTick = System.currentTimeMillis();
            Logcat.d("playVideo: +++++++++++++++++++++");
            final String fileName = json.getString("name");
            Intent intent = new Intent(getAppActivity(),VideoActivity.class);
            intent.putExtra("videoname",fileName);
            // Set before the activity starts, so onActivityResult reports this name even if
            // another request came in meanwhile and was throttled.
            mPlayingVideo = fileName;
            getAppActivity().startActivityForResult(intent, REQUEST_VIDEO);
        }
    }

    /**
     * VideoActivity has closed (the video ended or was skipped).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so an ended, skipped or failed video is reported the
        // same way.
        if (requestCode == REQUEST_VIDEO) {
            handleVideoCallback(mPlayingVideo);
        }
    }

    /**
     * Replies with the same event type 0 that requested the video, carrying only its name.
     */
    private void handleVideoCallback(String name) {
        try {
            JSONObject message = new JSONObject();
            message.put("name", name);
            sendMessage(0, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
