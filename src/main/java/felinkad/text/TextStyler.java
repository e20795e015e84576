/*
 * Rewrites a nickname character by character according to a Style. Some styles append a combining
 * mark after every character; others map digits, letters or both to alternate characters taken
 * from lookup strings or computed offsets. The tel styles also put a phone sign in front.
 * Characters with no mapping pass through unchanged, so the output is never shorter than the
 * input.
 */
package felinkad.text;

/** Nickname text styles. */
public class TextStyler {

    public enum Style {
        nat,
        subscript,
        superscript,
        letter_superscript,
        tel_subscript,
        tel_superscript,
        underline,
        color_letter,
        special_char
    }

    /**
     * Each lookup string is indexed by digit or letter offset, so '7' picks the eighth character;
     * the strings must keep lengths 10 and 26.
     */
    private static final String DIGITS_SUB = "₀₁₂₃₄₅₆₇₈₉";
    private static final String DIGITS_SUP = "⁰¹²³⁴⁵⁶⁷⁸⁹";
    private static final String LETTERS_SUP = "ᵃᵇᶜᵈᵉᶠᵍʰⁱʲᵏˡᵐⁿᵒᵖᑫʳˢᵗᵘᵛʷˣʸᶻ";

    public static String apply(Style style, String text) {
        // A null text or style returns the input unchanged.
        if (text == null || style == null) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        if (style == Style.tel_subscript || style == Style.tel_superscript) {
            sb.append('☎');
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (style) {
                case nat:
                    // The combining-mark styles double the length: "ab" gives four chars.
                    sb.append(c).append('\u0489');
                    break;
                case underline:
                    sb.append(c).append('\u0332');
                    break;
                case subscript:
                case tel_subscript:
                    sb.append(c >= '0' && c <= '9' ? DIGITS_SUB.charAt(c - '0') : c);
                    break;
                case superscript:
                case tel_superscript:
                    sb.append(c >= '0' && c <= '9' ? DIGITS_SUP.charAt(c - '0') : c);
                    break;
                case letter_superscript:
                    // Letters map regardless of case, digits use the superscript digits, and
                    // anything else stays as it is.
                    char lower = Character.toLowerCase(c);
                    sb.append(lower >= 'a' && lower <= 'z' ? LETTERS_SUP.charAt(lower - 'a')
                            : c >= '0' && c <= '9' ? DIGITS_SUP.charAt(c - '0') : c);
                    break;
                case color_letter:
                    if (c >= 'a' && c <= 'z') {
                        // Relies on the circled letters being consecutive code points: 'c' maps to
                        // 2 past the first.
                        sb.append((char) ('ⓐ' + (c - 'a')));
                    } else if (c >= 'A' && c <= 'Z') {
                        sb.append((char) ('Ⓐ' + (c - 'A')));
                    } else if (c >= '1' && c <= '9') {
                        sb.append((char) ('①' + (c - '1')));
                    } else {
                        sb.append(c);
                    }
                    break;
                // special_char and any other unmatched style copy the text unchanged.
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
