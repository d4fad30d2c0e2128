/*
 * Applies the app's language from an integer code stored in Preferences under "languages3", and
 * maps such codes to currency labels. When the lookup gives the default 100, the code is derived
 * from the device's default locale. It is then applied by overwriting the Resources configuration
 * locale and written back, so later calls skip detection. The codes used are 0 English, 1 Chinese,
 * 3 French, 4 Italian, 8 Danish and 11 Korean.
 */
package com.torrerel.home.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.torrerel.home.tool.logger.ILogger;

import java.util.Locale;

public class LanguageUtil {
	public static void switchLanguage(Locale locale, Context context) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
		return;
	}

	public static void initLanguage(Context context) {
		int number = (Integer) Preferences.getParam(context, "languages3", 100);
		ILogger.d("当前系统语言" + number);
		if (number == 100) {
			// Matching is exact on language and country, so zh_CN maps to 1, but zh_TW or fr_CA
			// fall through to 0, English.
			if (Locale.getDefault().equals(Locale.CHINA)) {
				number = 1;
			} else if (Locale.getDefault().equals(Locale.FRANCE)) {
				number = 3;
			} else if (Locale.getDefault().equals(new Locale("da", "DK"))) {
				number = 8;
			} else if (Locale.getDefault().equals(Locale.ITALY)) {
				number = 4;
			} else if (Locale.getDefault().equals(Locale.KOREA)) {
				number = 11;
			} else {
				number = 0;
			}
		}
		// A stored code outside these cases changes no locale but is still saved back.
		switch (number) {
		case 1:
			switchLanguage(Locale.CHINA, context);
			break;
		case 11:
			switchLanguage(Locale.KOREA, context);
			break;
		case 0:
			switchLanguage(Locale.ENGLISH, context);
			break;
		case 3:
			switchLanguage(Locale.FRENCH, context);
			break;
		case 8:
			Locale locale = new Locale("da", "");
			switchLanguage(locale, context);
			break;
		case 4:
			switchLanguage(Locale.ITALIAN, context);
			break;

		}
		Preferences.setParam(context, "languages3", number);
	}

	public static String getSymbol(int number) {
		// Numbers without a case, such as 5, return this USD default.
		String GBP = "USD";
		switch (number) {
		case 0:
			GBP = "USD";
			break;
		case 1:
			GBP = "CNY";
			break;
		case 2:
			GBP = "DKK";
			break;
		case 3:
			GBP = "FRF";
			break;
		case 4:
			GBP = "ITL";
			break;
		case 8:
			GBP = "DEM";
			break;
		case 10:
			GBP = "CSK";
			break;
		case 11:
			GBP = "WON";
			break;
		}
		return GBP;
	}
}
