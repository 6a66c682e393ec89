/*
 * Stand-in for the MIUI framework's miui.text.ChinesePinyinConverter (outside code): hands the
 * conversion to pinyin4j.
 */
package miui.text;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;

public class ChinesePinyinConverter {
    private static final ChinesePinyinConverter INSTANCE = new ChinesePinyinConverter();

    public static class Token {
        public String source;
        public String target;
    }

    public static ChinesePinyinConverter getInstance() {
        return INSTANCE;
    }

    public boolean isChinesePinyinKnown(char c) {
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        return pinyin != null && pinyin.length > 0;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        for (char c : input.toCharArray()) {
            Token token = new Token();
            token.source = String.valueOf(c);
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            token.target = pinyin != null && pinyin.length > 0 ? pinyin[0].replaceAll("[0-9]", "") : token.source;
            tokens.add(token);
        }
        return tokens;
    }
}
