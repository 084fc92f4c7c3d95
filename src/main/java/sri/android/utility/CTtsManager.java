/*
 * Subclass of TextToSpeech bound to an Activity that reads text aloud and helps obtain voice data.
 * startTTS speaks with QUEUE_FLUSH, so any speech still queued is dropped. checkTTS launches the
 * engine's voice-data check under the caller's request code, so the result arrives in that
 * activity's onActivityResult. installTtsData shows a dialog whose OK button starts the
 * install-data action.
 */
package sri.android.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;

/**
 * TextToSpeechによる読み上げを扱うクラス
 */
public class CTtsManager extends TextToSpeech {

    private final String TAG  = "CTtsManager";
    Activity act_;
    
	/**
	 * The engine initializes asynchronously; speak should only be relied on once the listener's
	 * onInit has reported its status.
	 */
	public CTtsManager(Activity act, OnInitListener listener) {
        super(act, listener);
    	act_ = act;
	}
    
    /**
     * 文字列を読み上げる
     * @param text
     */
    public void startTTS(String text){
        // 文字列を読み上げ
        speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * TTSの利用可否をチェックして、
     * NGの場合はインストールを促す
     * @param CHECK_TTS
     */
    public void checkTTS(final int CHECK_TTS){
        // The caller picks CHECK_TTS and must test the same code in onActivityResult to recognise
        // the reply.
        Log.i(TAG, "checkTTS");
        
        // 音声出力に必要な音声データが存在するか確認するためのIntentを作成
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);

        // Indentの実行（結果はonActivityResultで受け取り）
        act_.startActivityForResult(intent, CHECK_TTS);
        
    }
    
    /**
     * ttsのインストールをするダイアログ
     */
    public void installTtsData(){
        // インストールを促すダイアログを表示
        AlertDialog.Builder dialog = new AlertDialog.Builder(act_);
        dialog.setTitle("音声データのインストール");
        dialog.setMessage(
                "音声合成に必要なデータをインストールする必要があります。"
                + "マーケットから「SpeechSynthesis Data Installer」を"
                + "インストールして下さい。このアプリは音声データを自動で"
                + "ダウンロードした後、自動でアンインストールされます。"
                );
        
        // 音声データの強制インストールを実行するIntent
        final Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        //実行
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the engine's install-data activity without waiting for a result, so
                // callers need to check the data again afterward.
                act_.startActivity(intent);
            }
        });
        // The cancel button has no action of its own; the dialog just closes.
        dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();

    }
    
}
