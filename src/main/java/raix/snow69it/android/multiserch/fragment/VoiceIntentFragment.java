/*
 * Launches the system speech recognizer as soon as the fragment's activity is created and hands
 * the recognized phrases, or null, to one OnVoiceResultListener. The listener must be set before
 * onActivityCreated runs, since startVoiceInput may call it at once when no recognizer exists. The
 * request code is the ordinal of Const.RequestCode.VOICE_INPUT, and onActivityResult reads results
 * only when that code comes back with RESULT_OK.
 */
package raix.snow69it.android.multiserch.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import raix.snow69it.android.multiserch.model.Const;

/**
 * 音声入力処理中継Fragment
 *
 */
public class VoiceIntentFragment extends Fragment {
    private final String TAG = VoiceIntentFragment.class.getSimpleName();
    // Activity復帰時のリスナ
    private OnVoiceResultListener onResultListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 音声入力処理開始
        startVoiceInput();
    }

    /**
     * 音声入力処理開始
     */
    public void startVoiceInput() {
        Intent intent = new Intent();
        // Intentに音声認識アクションを設定
        if(getActivity().getResources().getConfiguration().locale.equals(Locale.JAPAN)) {
            // The language extra is set only for an exact ja_JP locale; any other locale leaves
            // the language choice to the recognizer.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.JAPAN.toString());
        }
        intent.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Asks for the language model built on web search terms.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        // If no speech recognizer is installed, the listener is told with a null result, as on a
        // cancel.
        try {
            // 音声入力用アクティビティに遷移
            startActivityForResult(intent, Const.RequestCode.VOICE_INPUT.ordinal());
        } catch (ActivityNotFoundException e) {
            onResultListener.onResult(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult : " + String.format("requestCode=%d, resultCode=%d", requestCode, resultCode));
        ArrayList<String> results = null;
        // The listener gets null for a cancelled or failed recognition and for any other request
        // code; otherwise it gets the candidate phrases from EXTRA_RESULTS.
        if(resultCode != Activity.RESULT_OK) { // 復帰したActivityが失敗時
            Log.v(TAG, "!result_OK");
        } else if(requestCode == Const.RequestCode.VOICE_INPUT.ordinal()) {
            // 検索フォームで音声入力を受け付けたとき
            results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        }
        // リスナーのコールバック
        onResultListener.onResult(results);
    }

    /**
     * 音声入力結果を受け取るリスナ
     * @param listener
     */
    public void setOnResultListener(OnVoiceResultListener listener) {
        onResultListener = listener;
    }

    /**
     * 音声入力結果を受け取るリスナ
     */
    public interface OnVoiceResultListener {
        public void onResult(ArrayList<String> results);
    }
}
