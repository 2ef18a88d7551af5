// Stand-in for the traditional-to-simplified Chinese converter that the code imports from three
// packages (none of them a public library): hands the text to opencc4j.
package text.convert.core;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class TextConverter {

    private static final TextConverter INSTANCE = new TextConverter();

    public static TextConverter getInstance() {
        return INSTANCE;
    }

    /** The text in simplified Chinese. */
    public String convert(String text) {
        return ZhConverterUtil.toSimple(text);
    }
}
