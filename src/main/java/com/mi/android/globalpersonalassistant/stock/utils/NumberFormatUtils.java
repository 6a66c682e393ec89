package com.mi.android.globalpersonalassistant.stock.utils;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatUtils {
  private static final String TAG = "NumberFormatUtil";

  /**
   * 默认小数位数
   */
  private static final int DECIMAL_DEFAULT_COUNT = 2;

  /**
   * Shared default formatter that always gives exactly two decimals.
   */
  private static NumberFormat sDefaultInstance = getInstance(Locale.CHINA, DECIMAL_DEFAULT_COUNT);

  /**
   * 取得一个 NumberFormat 的实例
   *
   * @param locale 本地化语言
   * @param fractionCount 小数位数
   * @return 固定小数位数的 NumberFormat
   */
  public static NumberFormat getInstance(Locale locale, int fractionCount) {
    NumberFormat format = NumberFormat.getNumberInstance(locale);

    // Setting minimum and maximum to the same count fixes the digit count: with Locale.CHINA and
    // 2, 1234.5 becomes "1,234.50".
    format.setMinimumFractionDigits(fractionCount);
    format.setMaximumFractionDigits(fractionCount);

    return format;
  }

  /**
   * 返回一个格式化的数字,默认小数点后是两位
   *
   * @param money 要格式化的金钱
   * @return 格式化过的金额
   */
  public static String getFormattedAmount(double money){
    return sDefaultInstance.format(money);
  }
}
