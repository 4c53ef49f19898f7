/*
 * Defines the JSON message format exchanged with the cast receiver and builds each kind of
 * message. A message carries a type, a state, a fixed version number and a flat map of strings.
 * serialize writes these under the keys typ, state, version and data, and parseMessage reads them
 * back. The factory methods set the type and state and fill the data keys the receiver reads,
 * building media URLs from a host and a path.
 */
package com.quadatia.cast.message;

import android.text.TextUtils;
import android.util.Log;

import com.dalnefen.engine.speech.SpeechData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CastMessages {

    public enum MessageType {
        ALL,
        MUSIC,
        VIDEO,
        OVERLAY,
        PROGRESS,
        THEME,
        SPEECH,
        MESSAGE,
        REP,
        REPS,

        SCREEN, PROMPT;
    }

    public enum MessageState {
        LOAD,
        PLAY,
        PAUSE,
        LOOPED,
        PLAYING,
        ENDED,
        ERROR,
        READY,
        RESTART,
        CONNECTED,
        SHOW,
        HIDE,
        MALE,
        FEMALE,
        START,
        STARTED,
        SAY,
        UPDATE
    }

    /**
     * Every field is public and mutable except version; data starts as an empty map so the
     * factories can add entries directly.
     */
    public static class CastMessage {
        public final int version;
        public MessageType type;
        public MessageState state;
        public Map<String, String> data;

        public CastMessage() {
            this.version = 50349;
            this.data = new HashMap<>();
        }

        @Override
        public String toString() {
            return "CastMessage{" +
                    "version=" + version +
                    ", typ=" + type +
                    ", state=" + state +
                    ", data=" + data +
                    '}';
        }
    }

    static String TAG = "a";

    public static CastMessage createStateMessage(MessageType typ, MessageState state) {
        CastMessage ret = new CastMessage();
        Log.d(TAG, "state() [type:" + typ + "] [state:" + state + "]");
        ret.type = typ;
        ret.state = state;
        return ret;
    }

    /**
     * Type and state must be set, because toString is called on both. The data map is copied key
     * by key into a nested object. Returns null if building the JSON fails.
     */
    public static String serialize(CastMessage msg) {
        String res = null;
        JSONObject json = new JSONObject();
        try {
            json.put("typ", msg.type.toString());
            json.put("state", msg.state.toString());
            json.put("version", msg.version);
            JSONObject data = new JSONObject();
            for (String key : msg.data.keySet()) {
                data.put(key, msg.data.get(key));
            }
            json.put("data", data);
            res = json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "failed to convert song", e);
        }
        return res;
    }

    /**
     * The message is created before parsing, so the result is never null; text that is not JSON,
     * or lacks state or typ, leaves those fields null. An unknown state or type name makes valueOf
     * throw IllegalArgumentException, which this method does not catch.
     */
    public static CastMessage parseMessage(String msgString) {
        JSONObject jsonObject;
        CastMessage msg = null;
        try {
            msg = new CastMessage();
            jsonObject = new JSONObject(msgString);
            msg.state = MessageState.valueOf(jsonObject.getString("state"));
            msg.type = MessageType.valueOf(jsonObject.getString("typ"));
            try {
                // A missing or malformed data object is only logged; the message keeps its parsed
                // type and state and the empty map from the constructor.
                JSONObject dataObj = jsonObject.getJSONObject("data");
                Map<String, String> data = new HashMap<>();
                Iterator<?> keys = dataObj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    data.put(key, dataObj.getString(key));
                }
                msg.data = data;
            } catch (JSONException e) {
                Log.e(TAG, "failed to read data value from json: " + msgString, e);
            }
        } catch (JSONException e) {
            Log.e(TAG, "failed to read message from json: " + msgString, e);
        }
        return msg;
    }


    public static CastMessage createScreenMessage(String host, String ctx, String path, boolean pause, boolean female) {
        Log.d(TAG, "screen() [screen:" + ctx + "] [show:" + pause + "] [female:" + female + "]");
        CastMessage msg = new CastMessage();
        msg.type = MessageType.SCREEN;
        // The pause flag picks SHOW when true and HIDE when false.
        msg.state = pause ? MessageState.SHOW : MessageState.HIDE;
        Map<String, String> data = new HashMap<>();
        data.put("screen", ctx);
        data.put("theme", female?"true":"false");
        data.put("screen_background", host + path + "/" + (female?"female.jpg":"male.jpg"));
        msg.data = data;
        return msg;
    }

    public static CastMessage createTextMessage(String message) {
        Log.d(TAG, "message() [text:" + message + "]");
        CastMessage msg = new CastMessage();
        msg.type = MessageType.MESSAGE;
        msg.state = MessageState.SHOW;
        msg.data.put("message", message);
        return msg;
    }


    public static CastMessage createRepsMessage(int reps, int maxReps) {
        Log.d(TAG, "reps() [count:" + reps + "] [max:" + maxReps + "]");
        CastMessage reps1 = new CastMessage();
        reps1.type = MessageType.REPS;
        reps1.state = MessageState.SHOW;
        reps1.data.put("reps", String.valueOf(reps));
        reps1.data.put("max_reps", String.valueOf(maxReps));
        return reps1;
    }

    public static CastMessage createSpeechMessage(String word) {
        CastMessage ret = new CastMessage();
        ret.type = MessageType.SPEECH;
        ret.state = MessageState.PLAY;
        ret.data.put("speech_word", word);
        return ret;
    }

    public static CastMessage createLoadMessage(String host, String path, boolean audio) {
        CastMessage res = new CastMessage();
        res.type = audio ? MessageType.MUSIC : MessageType.VIDEO;
        res.state = MessageState.LOAD;
        String url = TextUtils.isEmpty(host) ? path : host + "/" + path;
        // The URL goes under the music or video key, matching the type chosen above.
        res.data.put(audio ? "music" : "video", url);
        return res;
    }

    public static CastMessage createSpeechLoadMessage(String host, List<SpeechData> speeches) {
        CastMessage ret = new CastMessage();
        ret.type = MessageType.SPEECH;
        ret.state = MessageState.LOAD;

        Map<String, String> data = new HashMap<>();
        // Entries are keyed by word, so a repeated word keeps only its last path; host and path
        // are joined with no separator.
        for (SpeechData speech : speeches) {
            data.put(speech.word, host + speech.path);
        }

        ret.data = data;

        return ret;
    }
}
