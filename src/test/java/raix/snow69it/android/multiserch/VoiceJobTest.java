/*
 * Tests voice input with the system recognizer replaced by results the test hands back.
 * VoiceInputActivity asks the recognizer for speech with a result, opens a Google search for the
 * first candidate in the locale's domain, and finishes. MainActivity loads that URL in its WebView
 * when the VIEW intent arrives. A cancel or an empty list closes the activity without starting
 * anything. The search bar microphone instead lists every candidate in a dialog and fills the
 * keyword box with the chosen one.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/** Voice search: the recognizer is another app, so the test hands back its result. */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobTest {

	@Test
	public void spokenWordOpensGoogleSearchInTheBrowser() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		// On the dashboard, the right toolbar button starts VoiceInputActivity.
		main.get().findViewById(R.id.btn_toolbar_right01).performClick();
		Intent toVoice = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(VoiceInputActivity.class.getName(), toVoice.getComponent().getClassName());

		VoiceInputActivity voice = Robolectric.buildActivity(VoiceInputActivity.class, toVoice).setup().get();
		// Robolectric records the recognizer request instead of running it, so the test answers it
		// with receiveResult.
		ShadowActivity.IntentForResult rec = shadowOf(voice).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, rec.intent.getAction());
		// Of two candidates, only the first, "weather", becomes the query.
		shadowOf(voice).receiveResult(rec.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("weather", "feather"))));

		Intent view = shadowOf(voice).getNextStartedActivity();
		assertEquals("https://www.google.com/search?q=weather", view.getDataString());
		assertTrue(voice.isFinishing());
		// Handing the VIEW intent to the running MainActivity as a new intent stands in for the
		// system's routing.
		main.newIntent(view);
		ShadowLooper.idleMainLooper();
		WebView web = (WebView) main.get().findViewById(R.id.webview_main);
		assertEquals("https://www.google.com/search?q=weather", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void japaneseLocaleAsksInJapaneseAndSearchesGoogleJapan() {
		VoiceInputActivity voice = Robolectric.buildActivity(VoiceInputActivity.class).setup().get();
		ShadowActivity.IntentForResult rec = shadowOf(voice).getNextStartedActivityForResult();
		// The recognizer language follows the app locale.
		assertEquals("ja_JP", rec.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		shadowOf(voice).receiveResult(rec.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("天気"))));
		// The Japanese word is percent-encoded as UTF-8 bytes in the query.
		assertEquals("https://www.google.co.jp/search?q=%E5%A4%A9%E6%B0%97",
				shadowOf(voice).getNextStartedActivity().getDataString());
	}

	@Test
	public void cancelOrNoResultJustCloses() {
		VoiceInputActivity voice = Robolectric.buildActivity(VoiceInputActivity.class).setup().get();
		// The recognizer request also shows up among started activities, and its intent is used
		// only to match the result.
		shadowOf(voice).receiveResult(shadowOf(voice).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(voice.isFinishing());
		// Nothing was started after the cancel, so no search runs.
		assertNull(shadowOf(voice).getNextStartedActivity());

		voice = Robolectric.buildActivity(VoiceInputActivity.class).setup().get();
		// RESULT_OK with an empty candidate list is treated like a cancel.
		shadowOf(voice).receiveResult(shadowOf(voice).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>()));
		assertTrue(voice.isFinishing());
		assertNull(shadowOf(voice).getNextStartedActivity());
	}

	@Test
	public void searchbarMicrophoneListsCandidatesAndFillsTheChosenOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The search bar microphone asks the recognizer directly from MainActivity, without
		// VoiceInputActivity.
		main.findViewById(R.id.btn_searchbar_right).performClick();
		ShadowActivity.IntentForResult rec = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, rec.intent.getAction());
		shadowOf(main).receiveResult(rec.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("weather", "feather"))));

		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, list.getListView().getCount());
		// The dialog lists candidates in the recognizer's order, so item 1 is "feather".
		shadowOf(list).clickOnItem(1);
		assertEquals("feather", ((EditText) main.findViewById(R.id.et_searchbar_keyword)).getText().toString());
	}
}
