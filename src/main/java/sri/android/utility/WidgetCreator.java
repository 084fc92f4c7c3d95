package sri.android.utility;

import android.content.Context;
import android.widget.SeekBar;

/**
 * レイアウトXMLを使わずにウィジェットを生成するクラス。
 */
public class WidgetCreator {

	/**
	 * インスタンスを生成せずに利用してください
	 */
	private WidgetCreator() {}

	/**
	 * 0 から max までを選べるシークバーを生成する。進捗は 0 から始まる。
	 * @param max 最大値
	 */
	public static SeekBar getSeekBar(Context context, int max) {
		SeekBar sb = new SeekBar(context);
		// max goes to SeekBar unchecked; progress keeps its initial 0.
		sb.setMax(max);
		return sb;
	}
}
