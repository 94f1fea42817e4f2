/*
 * Splits action-script text into highlighting tokens in one left-to-right scan. tokenize returns
 * only comment, string, number and keyword spans, as offset and length into the text, in text
 * order and never overlapping. Every other character is left uncovered, so gaps between tokens are
 * the default text. Each token is an immutable record of its category and span.
 */
package ch.e2e.builder.eal;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A highlighted piece of action-script text: a keyword, a string literal, a comment or a number.
 * Everything else is default text.
 */
public class EALToken {

    public enum Category {
        DEFAULT, KEYWORD, STRING, COMMENT, NUMBER, LINK
    }

    private final Category category;
    private final int offset;
    private final int length;

    public EALToken(Category category, int offset, int length) {
        this.category = category;
        this.offset = offset;
        this.length = length;
    }

    public Category getCategory() {
        return category;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    /**
     * Finds the keywords, strings ("..." or '...'), comments (// to the end of the line and
     * /* ... *&#47;) and numbers of the text. An unterminated string or comment runs to the end.
     */
    public static List<EALToken> tokenize(String text, Set<String> keywords) {
        List<EALToken> tokens = new ArrayList<>();
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            int start = i;
            // A line comment stops before the newline, so the newline is not part of the token;
            // without a newline it runs to n. Example: in "a // x\nb" the COMMENT has offset 2 and
            // length 4.
            if (c == '/' && i + 1 < n && text.charAt(i + 1) == '/') {
                i = text.indexOf('\n', i);
                i = i < 0 ? n : i;
                tokens.add(new EALToken(Category.COMMENT, start, i - start));
            } else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*') {
                i = text.indexOf("*/", i + 2);
                i = i < 0 ? n : i + 2;
                tokens.add(new EALToken(Category.COMMENT, start, i - start));
            } else if (c == '"' || c == '\'') {
                i++;
                while (i < n && text.charAt(i) != c) {
                    // A backslash skips the next character, so an escaped quote does not end the
                    // string; this can step i past n, which the Math.min below clamps.
                    i += text.charAt(i) == '\\' ? 2 : 1;
                }
                i = Math.min(n, i + 1);
                tokens.add(new EALToken(Category.STRING, start, i - start));
            } else if (Character.isDigit(c)) {
                // Letters and dots are taken in too, so 0x1F, 1e5 and 3.14 each stay one NUMBER
                // token.
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '.')) {
                    i++;
                }
                tokens.add(new EALToken(Category.NUMBER, start, i - start));
            } else if (Character.isJavaIdentifierStart(c)) {
                while (i < n && Character.isJavaIdentifierPart(text.charAt(i))) {
                    i++;
                }
                // An identifier that is not a keyword is consumed without a token, so a digit
                // inside it, as in x1, never starts a NUMBER.
                if (keywords.contains(text.substring(start, i))) {
                    tokens.add(new EALToken(Category.KEYWORD, start, i - start));
                }
            } else {
                i++;
            }
        }
        return tokens;
    }

}
