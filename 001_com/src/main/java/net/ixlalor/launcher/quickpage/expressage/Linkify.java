/*
 * Turns web addresses, email addresses and phone numbers in a Spannable into URLSpans. addLinks
 * first strips every existing URLSpan. When enabled, it collects candidate LinkSpecs from a URL
 * regex, the platform email pattern and a libphonenumber scan, drops overlapping candidates, and
 * sets a span on each one that remains.
 */
package net.ixlalor.launcher.quickpage.expressage;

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
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Linkify {
    /**
     * Matches three forms: http, https or ftp addresses with a host and a two-to-four letter
     * suffix; addresses starting with www; or a bare name ending in one of seven listed suffixes,
     * such as "shop.cn". Only the first two forms allow a port and a path.
     */
    public static final Pattern WEB_URL = Pattern.compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|[a-zA-Z0-9-]+?\\.(com|net|cn|me|tw|fr|org)");
    public static final MatchFilter sUrlMatchFilter = new MatchFilter() {
        @Override
        public final boolean acceptMatch(CharSequence cs, int start, int end) {
            return true;
        }
    };

    public interface MatchFilter {
        boolean acceptMatch(CharSequence s, int start, int end);
    }

    public interface TransformFilter {
        String transformUrl(Matcher match, String url);
    }

    /**
     * Returns true only if at least one link was applied. With isEnable false it still removes the
     * old URLSpans, so the call also clears links.
     */
    public static final boolean addLinks(Spannable text, boolean isEnable) {
        URLSpan[] old = (URLSpan[]) text.getSpans(0, text.length(), URLSpan.class);
        for (int i = old.length - 1; i >= 0; i--) {
            text.removeSpan(old[i]);
        }
        if (!isEnable) {
            return false;
        }
        ArrayList<LinkSpec> links = new ArrayList<>();
        gatherLinks(links, text, WEB_URL, new String[]{"http://", "https://", "rtsp://"}, sUrlMatchFilter, null);
        gatherLinks(links, text, Patterns.EMAIL_ADDRESS, new String[]{"mailto:"}, null, null);
        gatherTelLinks(links, text);
        pruneOverlaps(links);
        if (links.size() == 0) {
            return false;
        }
        Iterator<LinkSpec> it = links.iterator();
        while (it.hasNext()) {
            LinkSpec link = it.next();
            applyLink(link.url, link.start, link.end, text);
        }
        return true;
    }

    static class LinkSpec {
        int end;
        String url;
        int start;
    }

    private static final void applyLink(String url, int start, int end, Spannable text) {
        // Link spans are only for display; clicks are handled by the text view
        URLSpan span = new URLSpan(url) {
            @Override
            public void onClick(View widget) {
            }
        };
        // Text typed at either edge does not extend the link.
        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Adds one LinkSpec per match the filter accepts (a null filter accepts all), with the url
     * built by makeUrl from the whole match.
     */
    private static final void gatherLinks(ArrayList<LinkSpec> links, Spannable s, Pattern pattern, String[] schemes, MatchFilter matchFilter, TransformFilter transformFilter) {
        Matcher m = pattern.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            if (matchFilter == null || matchFilter.acceptMatch(s, start, end)) {
                LinkSpec spec = new LinkSpec();
                String url = m.group(0);
                spec.url = makeUrl(url, schemes, m, transformFilter);
                spec.start = start;
                spec.end = end;
                links.add(spec);
            }
        }
    }

    private static final String makeUrl(String url, String[] prefixes, Matcher m, TransformFilter filter) {
        boolean hasPrefix = false;
        if (filter != null) {
            url = filter.transformUrl(m, url);
        }
        int i = 0;
        while (true) {
            if (i >= prefixes.length) {
                break;
            }
            if (url.regionMatches(true, 0, prefixes[i], 0, prefixes[i].length())) {
                hasPrefix = true;
                if (!url.regionMatches(false, 0, prefixes[i], 0, prefixes[i].length())) {
                    url = prefixes[i] + url.substring(prefixes[i].length());
                }
                break;
            } else {
                i++;
            }
        }
        if (!hasPrefix) {
            return prefixes[0] + url;
        }
        return url;
    }

    private static final void gatherTelLinks(ArrayList<LinkSpec> links, Spannable s) {
        // Scans the whole text with CN as the default region at POSSIBLE leniency, with no
        // practical limit on attempts.
        for (PhoneNumberMatch match : PhoneNumberUtil.getInstance().findNumbers(s.toString(), Locale.CHINA.getCountry(), PhoneNumberUtil.Leniency.POSSIBLE, Long.MAX_VALUE)) {
            String rawString = match.rawString();
            String[] spaceGroups = rawString.split(" ");
            String[] dashGroups = rawString.split("-");
            String phone = normalizeNumber(rawString);
            // Keeps a match only if its normalized form is longer than six characters and neither
            // the first space-separated group nor the first dash-separated group is a single
            // character. So "1 234 5678" is dropped, while "138-0013-8000" becomes
            // "tel:13800138000".
            if (phone.length() > 6 && ((spaceGroups == null || spaceGroups.length < 1 || spaceGroups[0].length() > 1) && (dashGroups == null || dashGroups.length < 1 || dashGroups[0].length() > 1))) {
                LinkSpec spec = new LinkSpec();
                spec.url = "tel:" + phone;
                spec.start = match.start();
                spec.end = match.end();
                links.add(spec);
            }
        }
    }

    /**
     * Above API 20 the platform method is used. Below it, the loop keeps digits, keeps '+' only
     * while nothing has been appended yet, skips other non-letters, and on the first ASCII letter
     * restarts on the keypad-converted text. For example, "+86 (10) 1234" gives "+86101234".
     */
    public static String normalizeNumber(String number) {
        String ret;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            ret = PhoneNumberUtils.normalizeNumber(number);
        } else if (TextUtils.isEmpty(number)) {
            ret = "";
        } else {
            StringBuilder sb = new StringBuilder();
            int len = number.length();
            for (int i = 0; i < len; i++) {
                char c = number.charAt(i);
                int digit = Character.digit(c, 10);
                if (digit != -1) {
                    sb.append(digit);
                } else if (sb.length() == 0 && c == '+') {
                    sb.append(c);
                } else if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
                    continue;
                } else {
                    return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(number));
                }
            }
            ret = sb.toString();
        }
        return ret;
    }

    private static final void pruneOverlaps(ArrayList<LinkSpec> links) {
        // Sorts by ascending start and, for equal starts, puts the longer span first, so a
        // containing span precedes the spans it contains.
        Collections.sort(links, new Comparator<LinkSpec>() {
            @Override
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
        });
        int len = links.size();
        int i = 0;
        // After a removal the index stays put, so the surviving span is compared with the next
        // entry.
        while (i < len - 1) {
            LinkSpec a = links.get(i);
            LinkSpec b = links.get(i + 1);
            int remove = -1;
            if (a.start <= b.start && a.end > b.start) {
                // If b lies inside a, e.g. a=[0,10) and b=[5,8), b is removed. In a partial
                // overlap the shorter span goes, e.g. a=[0,6) and b=[4,12) removes a. With equal
                // lengths neither is removed.
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if (a.end - a.start > b.end - b.start) {
                    remove = i + 1;
                } else if (a.end - a.start < b.end - b.start) {
                    remove = i;
                }
                if (remove != -1) {
                    links.remove(remove);
                    len--;
                    continue;
                }
            }
            i++;
        }
    }
}
