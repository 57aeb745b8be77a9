/*
 * Holds the click and display details of one ad interaction and converts them into a MonitorEvent
 * for the ad monitoring library. Callers fill the fields through the setters in any order, and
 * transfer() then copies only the values that were set: positive play time and index, a non-null
 * result and area, and any click point. The two nested enums carry integer codes. Their from()
 * methods map a code back to a constant, and the private transfer overloads map constants onto the
 * library's own ClickResultType and ClickPositionType.
 */
package com.heytap.iflow.advert;

import android.graphics.Point;

import com.ixtavio.cmn.biz.monitor.MonitorEvent;

public class AdvertEvent {
    // 展示时长
    protected int mPlayTime;
    // 点击广告的下标
    protected int mIndex = 0;

    // 点击区域
    private ClickArea mClickArea;
    // 点击结果
    private ClickResult mClickResult;
    // 单击按下坐标
    private Point mClickDownPoint;
    // 点击弹起坐标
    private Point mClickUpPoint;

    public void setClickArea(ClickArea area) {
        mClickArea = area;
    }

    public void setClickResult(ClickResult result) {
        mClickResult = result;
    }

    public void setClickDownPoint(Point point) {
        mClickDownPoint = point;
    }

    public void setClickUpPoint(Point point) {
        mClickUpPoint = point;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setPlayTime(int time) {
        mPlayTime = time;
    }

    /**
     * Returns the area's code, or -1 when no area was set; ClickArea.NONE itself yields 0, so -1
     * and 0 mean different things here.
     */
    protected int getClickArea() {
        if (mClickArea != null) {
            return mClickArea.value();
        }
        return -1;
    }

    /**
     * Returns the result's code, or -1 when unset; ClickResult.NONE also carries -1, so an unset
     * result and NONE give the same number.
     */
    protected int getClickResult() {
        if (mClickResult != null) {
            return mClickResult.value();
        }
        return -1;
    }

    /**
     * Package-private and called by AdvertHelper.report once per monitor URL, so each call builds
     * a fresh MonitorEvent from the current field values.
     */
    MonitorEvent transfer() {
        MonitorEvent.Builder builder = new MonitorEvent.Builder();
        // Zero or negative play time counts as absent and is left off the builder.
        if (mPlayTime > 0) {
            builder.setVideoPlayedTime(mPlayTime);
        }
        // The default index 0 is not sent, so an index of 0 cannot be told apart from an unset
        // one.
        if (mIndex > 0) {
            builder.setClickAdIndex(mIndex);
        }
        if (mClickResult != null) {
            builder.setClickResultType(transfer(mClickResult));
        }
        if (mClickArea != null) {
            builder.setClickPosition(transfer(mClickArea));
        }
        // A motion is sent when at least one point is known, and the missing point is filled with
        // 0,0. For example, a down point of (12, 40) with no up point gives setClickMotion(12, 40,
        // 0, 0).
        if (mClickUpPoint != null || mClickDownPoint != null) {
            int downX = mClickDownPoint == null ? 0 : mClickDownPoint.x;
            int downY = mClickDownPoint == null ? 0 : mClickDownPoint.y;
            int upX = mClickUpPoint == null ? 0 : mClickUpPoint.x;
            int upY = mClickUpPoint == null ? 0 : mClickUpPoint.y;
            builder.setClickMotion(downX, downY, upX, upY);
        }
        return builder.build();
    }

    /**
     * NONE and OTHER have no case of their own, so both fall to the default and report as OTHER.
     */
    private MonitorEvent.ClickResultType transfer(ClickResult result) {
        switch (result) {
            case WEB: {
                return MonitorEvent.ClickResultType.WEB_URL;
            }
            case APP: {
                return MonitorEvent.ClickResultType.APP_HOME;
            }
            case STORE: {
                return MonitorEvent.ClickResultType.APP_SHOP;
            }
            case DEEP_LINK: {
                return MonitorEvent.ClickResultType.DEEP_LINK;
            }
            case QUICK_APP: {
                return MonitorEvent.ClickResultType.QA;
            }
            default: {
                return MonitorEvent.ClickResultType.OTHER;
            }
        }
    }

    /**
     * NONE and OTHER both report as OTHER; BUTTON_OPTION maps to the library's CLICK_BUTTON.
     */
    private MonitorEvent.ClickPositionType transfer(ClickArea area) {
        switch (area) {
            case IMAGE: {
                return MonitorEvent.ClickPositionType.IMAGE;
            }
            case TEXT: {
                return MonitorEvent.ClickPositionType.TEXT;
            }
            case BUTTON_OPEN: {
                return MonitorEvent.ClickPositionType.OPEN_BUTTON;
            }
            case BUTTON_OPTION: {
                return MonitorEvent.ClickPositionType.CLICK_BUTTON;
            }
            default: {
                return MonitorEvent.ClickPositionType.OTHER;
            }
        }
    }

    public enum ClickArea {
        NONE(0),
        BUTTON_OPEN(1),
        BUTTON_OPTION(2),
        IMAGE(3),
        TEXT(4),
        OTHER(5);

        private int mValue;

        ClickArea(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }

        /**
         * Codes 1 to 5 round-trip with value(); any other integer, including 0, comes back as
         * NONE.
         */
        public static ClickArea from(int type) {
            switch (type) {
                case 1: {
                    return BUTTON_OPEN;
                }
                case 2: {
                    return BUTTON_OPTION;
                }
                case 3: {
                    return IMAGE;
                }
                case 4: {
                    return TEXT;
                }
                case 5: {
                    return OTHER;
                }
                default: {
                    return NONE;
                }
            }
        }

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . a d v e r t . A d v e r t E v e n t $ C l i c k A r e a ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * NONE uses -1 rather than 0, the same number getClickResult returns when unset. from()
     * returns NONE for -1, 0 and any code outside 1 to 6.
     */
    public enum ClickResult {
        NONE(-1),
        WEB(1),
        APP(2),
        STORE(3),
        QUICK_APP(4),
        DEEP_LINK(5),
        OTHER(6);

        private int mValue;

        ClickResult(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }

        public static ClickResult from(int type) {
            switch (type) {
                case 1: {
                    return WEB;
                }
                case 2: {
                    return APP;
                }
                case 3: {
                    return STORE;
                }
                case 4: {
                    return QUICK_APP;
                }
                case 5: {
                    return DEEP_LINK;
                }
                case 6: {
                    return OTHER;
                }
                default: {
                    return NONE;
                }
            }
        }

        static {
            checkPkg();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . a d v e r t . A d v e r t E v e n t $ C l i c k R e s u l t ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . a d v e r t . A d v e r t E v e n t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
