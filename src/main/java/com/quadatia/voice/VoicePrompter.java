/*
 * Builds phrase keys joined with "+" and hands them to SpeechPlayer to speak, using the language
 * and voice read once from preferences at construction. An exercise announcement picks its phrase
 * by position flags checked in a fixed order, and reports playback success or failure to a
 * ResultListener. Other announcements play with no callback. PhraseBuilder assembles the keys.
 */
package com.quadatia.voice;

import android.content.Context;
import android.util.Log;

import com.dalnefen.engine.data.models.ExerciseInfo;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.speech.playback.SpeechPlayer;
import com.quadatia.navigator.TrackNavigator;

import java.util.Random;

public class VoicePrompter implements VoiceControl {
    String tag = VoicePrompter.class.getSimpleName();

    protected final Context context;
    protected final String language;
    private final boolean cached;
    protected final boolean female;

    public VoicePrompter(Context context, boolean cached) {
        this.cached = cached;
        PreferenceStore prefs = new PreferenceStore(context);
        this.context = context;
        female = prefs.readBoolean("female");
        // This is the stored file name with its first ".zip" removed, so "en.zip" becomes "en";
        // the default applies when nothing is stored.
        language = prefs.readString("speech_lang", "en.zip").replaceFirst("\\.zip", "");
    }

    /**
     * For example, 3 sets of 10 reps with word "squat" gives
     * "p_next_exercise+squat+digit3+p_sets+digit10+p_repetitions"; exactly one set uses the
     * singular "p_set".
     */
    public static String describeExercise(ExerciseInfo info) {
        int sets = info.item.sets;
        int reps = info.item.reps;
        return "p_next_exercise"
                + "+" + info.exercise.word
                + "+digit" + sets
                + "+" + (sets == 1? "p_set" : "p_sets")
                + "+digit" + reps + "+" + "p_repetitions";
    }

    /**
     * Flags are tested in the order last, first, second-last, middle, phase change, so a position
     * with several flags gets the earliest match. First and phase-change positions return the full
     * exercise description, the others a short cue, and a position with none of these flags falls
     * back to "p_next_set".
     */
    protected String buildPhrase(ExerciseInfo info, int positionType) {
        PhraseBuilder builder = new PhraseBuilder();
        PhraseBuilder phraseBuilder;
        if (TrackNavigator.hasFlag(positionType, TrackNavigator.LAST)) {
            Log.d(tag,"...POSITION_TYPE_LAST");
            phraseBuilder = builder.start("p_last_exercise");

        } else if (TrackNavigator.hasFlag(positionType, 2)) {
            Log.d(tag,"...POSITION_TYPE_FIRST");
            return VoicePrompter.describeExercise(info);

        } else if (TrackNavigator.hasFlag(positionType, TrackNavigator.SECOND_LAST)) {
            Log.d(tag,"...POSITION_TYPE_SECOND_LAST");
            String[] send = { "p_almost_done", "p_one_more_to_go" } ;
            phraseBuilder = builder.startRandom(send);

        } else if (TrackNavigator.hasFlag(positionType, TrackNavigator.MIDDLE)) {
            Log.d(tag,"...POSITION_TYPE_MIDDLE");
            String[] send = { "p_youre_doing_great", "p_way_to_go" } ;
            phraseBuilder = builder.startRandom(send);

        } else if (TrackNavigator.hasFlag(positionType, TrackNavigator.PHASE_CHANGE)) {
            Log.d(tag, "..POSITION_TYPE_NEXT_PARENT");
            return VoicePrompter.describeExercise(info);

        } else {
            Log.d(tag, "..SOME OTHER POSITION");
            phraseBuilder = builder.start("p_next_set");
        }
        return phraseBuilder.build();
    }

    @Override
    public void announceCompletion() {
        PhraseBuilder builder = new PhraseBuilder();
        String phrase = builder.start("p_workout")
                .append("p_completed")
                .build();
        announce(phrase);
    }

    /**
     * A count of 5 becomes "digit5".
     */
    public void announceCount(int count) {
        announce("digit" + count);
    }

    /**
     * The phrase is captured so onError can report the key that failed, while onSuccess passes on
     * the phrase that SpeechPlayer reports.
     */
    public void announceExercise(final int positionType, final ExerciseInfo info,
                                 final SessionCallbacks.ResultListener listener) {
        final String phrase = buildPhrase(info, positionType);
        SpeechPlayer.play(context, phrase, language, female, cached, new SpeechPlayer.PlaybackCallback() {
            @Override
            public void onSpeak(String phrase, String speechPath) {
                if (listener != null) {
                    listener.onSuccess(phrase);
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onError(phrase, e);
                }
            }
        });
    }
    @Override
    public void announce(String phrase) {
        // The callback is null, so playback errors from plain announcements are not reported back
        // to the caller.
        SpeechPlayer.play(context, phrase, language, female, cached, null);
    }


    public void announcePause() {
        PhraseBuilder builder = new PhraseBuilder();
        String phrase = builder.start("p_workout_paused").build();
        announce(phrase);
    }

    /**
     * This calls SpeechPlayer's static stop, which is not tied to this instance.
     */
    public void shutdown() {
        SpeechPlayer.stop();
    }

    /**
     * Builds "+"-joined phrase keys; start or startRandom must come first, since append and build
     * need the builder they create.
     */
    public static class PhraseBuilder {
        StringBuilder builder;

        /**
         * The range is inclusive at both ends, so (0, 1) gives 0 or 1; each call makes a new
         * Random.
         */
        private int randomInRange (int min, int max){
            return new Random().nextInt((max - min) + 1) + min;
        }
        public PhraseBuilder start(String key) {
            builder = new StringBuilder();
            builder.append(key);
            return this;
        }
        /**
         * Unlike start, this puts a "+" before the chosen key. An empty keys array gives the range
         * (0, -1), and nextInt(0) throws.
         */
        public PhraseBuilder startRandom(String... keys) {
            builder = new StringBuilder();
            int id = randomInRange(0, keys.length -1);
            builder.append("+").append(keys[id]);
            return this;
        }
        public String build() {
            return builder.toString();
        }
        /**
         * The separator goes before the key, so start("p_workout").append("p_completed") gives
         * "p_workout+p_completed".
         */
        public PhraseBuilder append(String key) {
            builder.append("+").append(key);
            return this;
        }
    }
}
