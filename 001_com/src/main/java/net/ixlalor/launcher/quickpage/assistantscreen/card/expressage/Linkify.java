/*
 * Finds web addresses, email addresses and phone numbers in a Spannable and marks each with a
 * URLSpan whose click does nothing. addLinks removes existing URL spans, collects candidates from
 * each source into one LinkSpec list, prunes overlapping ranges, then applies a span per survivor.
 * Each nested and anonymous class also runs a class-name lookup on load and exits the process if
 * it fails.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage;

import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;

import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Linkify {
    /**
     * Three alternatives: an http, https or ftp URL; a host starting with "www" followed by any
     * one character; or a bare name followed by a dot and one of seven suffixes. The last form is
     * not anchored, so "abc.community" matches as "abc.com".
     */
    public static final Pattern WEB_URL = Pattern.compile(
            "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|" +
            "(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|" +
            "[a-zA-Z0-9-]+?\\.(com|net|cn|me|tw|fr|org)");

    /**
     * One candidate link covering text from start (inclusive) to end (exclusive), with the URL the
     * span will carry.
     */
    static class LinkSpec {
        int end;
        String url;
        int start;

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . L i n k i f y $ L i n k S p e c "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public interface TransformFilter {
        // Initializing this field runs the package check when the interface is loaded.
        boolean PACKAGE_CHECKED = runPackageCheck();

        static boolean runPackageCheck() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . L i n k i f y $ T r a n s f o r m F i l t e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        String transformUrl(Matcher match, String url);
    }

    public interface MatchFilter {
        // Initializing this field runs the package check when the interface is loaded.
        boolean PACKAGE_CHECKED = runPackageCheck();

        static boolean runPackageCheck() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . L i n k i f y $ M a t c h F i l t e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        boolean acceptMatch(CharSequence s, int start, int end);
    }

    /**
     * Accepts every match, so WEB_URL hits are never filtered.
     */
    public static final MatchFilter sUrlMatchFilter = new MatchFilter() {
        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . L i n k i f y $ 2 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        public final boolean acceptMatch(CharSequence s, int start, int end) {
            return true;
        }
    };

    static {
        checkPkg();
    }

    /**
     * Existing URL spans are always removed first, so passing false only strips links. Returns
     * true only when at least one link was applied.
     */
    public static final boolean addLinks(Spannable text, boolean enabled) {
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            text.removeSpan(span);
        }
        if (!enabled) {
            return false;
        }
        Spannable s = text;
        ArrayList<LinkSpec> links = new ArrayList();
        gatherLinks(links, s, WEB_URL, new String[]{"http://", "https://", "rtsp://"}, sUrlMatchFilter, null);
        // Email matches get "mailto:" prepended, because none starts with that scheme.
        gatherLinks(links, s, Patterns.EMAIL_ADDRESS, new String[]{"mailto:"}, null, null);

        gatherTelLinks(links, s);

        // Runs before any span is set, so no two applied links share characters.
        pruneOverlaps(links);
        if (links.size() == 0) {
            return false;
        }
        for (LinkSpec link : links) {
            applyLink(link.url, link.start, link.end, text);
        }
        return true;
    }

    private static final void applyLink(String url, int start, int end, Spannable text) {
        // Text typed at either edge is not added to the link.
        // onClick is empty, so the span marks the link without opening it.
        text.setSpan(new URLSpan(url) {
            static {
                checkPkg();
            }

            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . L i n k i f y $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            public void onClick(View widget) {
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static final void gatherLinks(ArrayList<LinkSpec> links, Spannable s, Pattern pattern, String[] schemes, MatchFilter matchFilter, TransformFilter transformFilter) {
        // Collects every match that passes the optional filter, keeping the matched range and the
        // URL built by makeUrl.
        Matcher m = pattern.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            if (matchFilter == null || matchFilter.acceptMatch(s, start, end)) {
                LinkSpec spec = new LinkSpec();
                spec.url = makeUrl(m.group(0), schemes, m, transformFilter);
                spec.start = start;
                spec.end = end;
                links.add(spec);
            }
        }
    }

    private static final String makeUrl(String url, String[] prefixes, Matcher m, TransformFilter filter) {
        if (filter != null) {
            url = filter.transformUrl(m, url);
        }
        boolean hasPrefix = false;
        for (int i = 0; i < prefixes.length; i++) {
            if (url.regionMatches(true, 0, prefixes[i], 0, prefixes[i].length())) {
                hasPrefix = true;
                if (!url.regionMatches(false, 0, prefixes[i], 0, prefixes[i].length())) {
                    url = prefixes[i] + url.substring(prefixes[i].length());
                }
                break;
            }
        }
        return !hasPrefix ? prefixes[0] + url : url;
    }

    private static final void gatherTelLinks(ArrayList<LinkSpec> links, Spannable s) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // Searches with the China region and POSSIBLE leniency, with no cap on the number of
        // attempts.
        for (PhoneNumberMatch match : util.findNumbers(s.toString(), Locale.CHINA.getCountry(), PhoneNumberUtil.Leniency.POSSIBLE, Long.MAX_VALUE)) {
            String teliphone = match.rawString();
            String[] teliphone1 = teliphone.split(" ");
            String[] teliphone2 = teliphone.split("-");
            String teliphoneInput = normalizeNumber(teliphone);
            // A match is kept only if its normalized number has more than 6 characters and the
            // first piece before a space and before a hyphen is longer than one character.
            // "138-0013-8000" gives first piece "138" and becomes "tel:13800138000", while a raw
            // match such as "1 2345678" is rejected.
            if (teliphoneInput.length() > 6 && (teliphone1 == null || teliphone1.length < 1 || teliphone1[0].length() > 1)) {
                if (teliphone2 == null || teliphone2.length < 1 || teliphone2[0].length() > 1) {
                    LinkSpec spec = new LinkSpec();
                    spec.url = "tel:" + teliphoneInput;
                    spec.start = match.start();
                    spec.end = match.end();
                    links.add(spec);
                }
            }
        }
    }

    public static String normalizeNumber(String phoneNumber) {
        // Above API 20 the platform method is used; the loop below runs only on older releases.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            return PhoneNumberUtils.normalizeNumber(phoneNumber);
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int len = phoneNumber.length();
        for (int i = 0; i < len; i++) {
            char c = phoneNumber.charAt(i);
            // Character.digit() supports ASCII and Unicode digits (fullwidth, Arabic-Indic, etc.)
            int digit = Character.digit(c, 10);
            // Appending the int value writes ASCII digits, so non-ASCII digit characters come out
            // as '0' to '9'.
            if (digit != -1) {
                sb.append(digit);
            } else if (sb.length() == 0 && c == '+') {
                sb.append(c);
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                // On the first letter, the whole input is restarted after keypad conversion.
                // Example: "+1 800 FLOWERS" becomes "+18003569377".
                return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(phoneNumber));
            }
        }
        return sb.toString();
    }

    private static final void pruneOverlaps(ArrayList<LinkSpec> links) {
        // Sorts by start ascending and, for equal starts, puts the longer range first, so a
        // containing link comes before the links it covers.
        Collections.sort(links, new Comparator<LinkSpec>() {
            static {
                checkPkg();
            }

            public final int compare(LinkSpec a, LinkSpec b) {
                if (a.start < b.start) {
                    return -1;
                }
                if (a.start > b.start) {
                    return 1;
                }
                if (a.end < b.end) {
                    return 1;
                }
                if (a.end > b.end) {
                    return -1;
                }
                return 0;
            }

            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . L i n k i f y $ 3 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        int len = links.size();
        int i = 0;
        // Compares each link only with its next neighbour. After a removal i stays put, so the new
        // neighbour is checked against the same link.
        while (i < len - 1) {
            LinkSpec a = links.get(i);
            int j = i + 1;
            LinkSpec b = links.get(j);
            int remove = -1;
            if (a.start <= b.start && a.end > b.start) {
                // Example: a=[0,10) and b=[5,12) gives lengths 10 and 7, so b is removed. With
                // a=[0,4) and b=[2,10), b is longer, so a is removed.
                if (b.end <= a.end || (a.end - a.start) > (b.end - b.start)) {
                    remove = j;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }
                if (remove != -1) {
                    links.remove(remove);
                    len--;
                } else {
                    // Partly overlapping links of equal length are both kept, and the sweep moves
                    // on.
                    i = j;
                }
            } else {
                i = j;
            }
        }
    }

    // Exits the process when this class cannot be loaded under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . L i n k i f y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
