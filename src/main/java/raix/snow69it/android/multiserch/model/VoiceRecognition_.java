/*
 * A single shared instance wires Android's SpeechRecognizer to itself as listener and reports each
 * recognition callback through the log. init must run before any callback can arrive: it creates
 * the recognizer for the given context and registers this object, and later init calls destroy and
 * replace the previous one. Error codes are logged as their constant names, and partial and final
 * result lists are logged as one comma-joined string.
 */
package raix.snow69it.android.multiserch.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;

import sri.android.utility.D;

/**
 * Simple Speech Recognition
 *<br/><br/>
 * Required Config<br/>
 * <uses-permission android:name="android.permission.INTERNET"/><br/>
 * <uses-permission android:name="android.permission.RECORD_AUDIO"/><br/>
 */
@TargetApi(8)
public class VoiceRecognition_ implements RecognitionListener {

	/**
	 * Created when the class loads, so getInstance never returns null and every caller shares the
	 * same recognizer field.
	 */
	private static final VoiceRecognition_ instance = new VoiceRecognition_();
	private final String TAG = VoiceRecognition_.class.getSimpleName();

	/**
	 * Null until init runs; each init call destroys the previous recognizer and replaces it.
	 */
	private SpeechRecognizer mSpeechRecognizer;

	private VoiceRecognition_() { };

	public static VoiceRecognition_  getInstance(){
		return instance;
	}

	/**
	 * Destroying the old recognizer before creating a new one leaves at most one recognizer held
	 * here, bound to this listener.
	 */
	public void init(Context context){
		if(mSpeechRecognizer != null) mSpeechRecognizer.destroy();
		mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
		mSpeechRecognizer.setRecognitionListener(this);
	}

    @Override
    public void onReadyForSpeech(Bundle params) { Log.v(TAG +D.getMethodName()," ");	}
    @Override
    public void onBeginningOfSpeech() { Log.v(TAG +D.getMethodName()," "); }
	@Override
	public void onBufferReceived(byte[] buffer) { Log.v(TAG +D.getMethodName()," "); }
    @Override
    public void onRmsChanged(float rmsdB) { Log.v(TAG +D.getMethodName()," ");	}
    @Override
    public void onEndOfSpeech() { Log.v(TAG +D.getMethodName()," "); }

    @Override
    public void onError(int error) { 
    	// An error code that matches no case below leaves msg unchanged, so the warning carries no
    	// constant name.
    	String msg = "";
    	switch(error){
    	case SpeechRecognizer.ERROR_AUDIO:
    		msg = "ERROR_AUDIO";
    		break;
    	case SpeechRecognizer.ERROR_CLIENT:
    		msg = "ERROR_CLIENT";
    		break;
    	case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
    		msg = "ERROR_INSUFFICIENT_PERMISSIONS";
    		break;
    	case SpeechRecognizer.ERROR_NETWORK:
    		msg = "ERROR_NETWORK";
    		break;
    	case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
    		msg = "ERROR_RECOGNIZER_BUSY";
    		break;
    	case SpeechRecognizer.ERROR_SERVER:
    		msg = "ERROR_SERVER";
    		break;
    	case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
    		msg = "ERROR_SPEECH_TIMEOUT";
    		break;
    	case SpeechRecognizer.ERROR_NO_MATCH:
    		msg = "ERROR_NO_MATCH";
    		break;
    	case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
    		msg = "ERROR_NETWORK_TIMEOUT";
    		break;
    	}
		Log.w(TAG +D.getMethodName(),msg);
    }
    @Override
    public void onEvent(int eventType, Bundle params) { Log.v(TAG +D.getMethodName()," "); }

    @Override
    public void onPartialResults(Bundle partialResults) {
		Log.v(TAG +D.getMethodName()," ");
		// Candidates are joined with a trailing comma after each one, e.g. ["hello", "yellow"]
		// becomes "hello,yellow,".
		ArrayList<String> recData = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
	    String getData = new String();
	    for(String txt: recData){
	    	getData = getData + txt + ",";
	    }
	    Log.v(TAG +D.getMethodName(),getData);
    }
    
    @Override
    public void onResults(Bundle results) { 
	    // Final results use the same comma joining as partial results and are only logged, not
	    // stored.
	    ArrayList<String> recData = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
	    String getData = new String();
	    for(String txt: recData){
	    	getData = getData + txt + ",";
	    }
	    Log.v(TAG +D.getMethodName(),getData);
    }

}
