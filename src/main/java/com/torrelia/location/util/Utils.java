/*
 * Stateless static helpers: string emptiness and format checks, building a URL query from a map,
 * turning Chinese text into toneless pinyin with pinyin4j, and centring one Bitmap on another.
 */
package com.torrelia.location.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Utils {

	/**
	 * 字符串为 null 或 "" 时为空
	 */
	public static boolean StringIsEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean StringIsNotEmpty(String str) {
		return !StringIsEmpty(str);
	}

	/**
	 * 是否为手机号：以 1 开头的 11 位数字
	 */
	public static boolean isPhone(String str) {
		// String.matches needs the whole string to match, so a 10-digit number, a 12-digit number
		// or one with a leading +86 all fail.
		return str != null && str.matches("1[0-9]{10}");
	}

	/**
	 * 是否只由数字组成
	 */
	public static boolean isNumeric(String str) {
		// Only ASCII digits pass; the empty string fails because + needs at least one, and a sign
		// or a decimal point fails.
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 把参数拼成 URL 的查询部分 "?k=v&k=v"，不做编码（空格等由调用者处理）
	 */
	public static String Map2String(Map<String, String> map) {
		StringBuffer buffer = new StringBuffer();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// The buffer is empty only before the first pair, so the first pair gets ? and the
			// rest get &; for example {a=1, b=2} gives ?a=1&b=2 in the map's iteration order, and
			// an empty map gives an empty string.
			buffer.append(buffer.length() == 0 ? "?" : "&");
			buffer.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return buffer.toString();
	}

	/**
	 * 汉字转为拼音（小写、不带声调，多音字取第一个读音），其他字符原样保留
	 */
	public static String getPinYin(String str) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuffer buffer = new StringBuffer();
		// A null str throws NullPointerException here; each char is looked up on its own.
		for (char c : str.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Letters, digits and punctuation have no pinyin and come back null, so they are
			// copied through unchanged, as is a char whose lookup threw.
			if (pinyins != null && pinyins.length > 0) {
				buffer.append(pinyins[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * 把小图画在大图中间，得到一张大图尺寸的新图
	 * 
	 * @param small
	 *            小图
	 * @param big
	 *            大图
	 */
	public static Bitmap mergeMidBitmap(Bitmap small, Bitmap big) {
		// The result has big's size and an alpha channel. Small is centred by halving the size
		// difference: big 100x100 and small 40x40 draws small at (30, 30), while a small larger
		// than big gets negative offsets and is clipped.
		Bitmap result = Bitmap.createBitmap(big.getWidth(), big.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(big, 0, 0, null);
		canvas.drawBitmap(small, (big.getWidth() - small.getWidth()) / 2f,
				(big.getHeight() - small.getHeight()) / 2f, null);
		return result;
	}
}
