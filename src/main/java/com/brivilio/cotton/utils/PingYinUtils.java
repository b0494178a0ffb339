package com.brivilio.cotton.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 根据汉字返回拼音方法
 */

public class PingYinUtils {
    //传递一个汉字返回拼音首字母
    public static String toPinYin(char hanzi){
        HanyuPinyinOutputFormat hanyuPinyinOutputFormat = new HanyuPinyinOutputFormat();

        hanyuPinyinOutputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        // Without tones, so a vowel-initial syllable returns its plain letter, such as A.
        hanyuPinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        hanyuPinyinOutputFormat.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);

        String[] pinyinArray = null;

        //判断是否为汉字
        if(hanzi >= 0x4e00 && hanzi <= 0x9fa5){
            try {
                pinyinArray = PinyinHelper.toHanyuPinyinStringArray(hanzi,hanyuPinyinOutputFormat);
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }
        }

        // A character outside U+4E00 to U+9FA5, or one with no reading, is its own initial. A
        // character with several readings uses the first one.
        if (pinyinArray == null) return String.valueOf(Character.toUpperCase(hanzi));
        return pinyinArray[0].substring(0, 1);
    }

}
