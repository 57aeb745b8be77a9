/*
 * Describes one online card: an Integer id, an Integer style, and then a banner and two buttons.
 * The banner and each button carry a text or image string plus uri, action, package and class
 * strings. equals compares all seventeen fields through null-tolerant helpers, and toString prints
 * them for logging. Loading the class runs checkPkg, which exits the process if its class lookup
 * throws.
 */
package net.ixlalor.launcher.alitaclient.domain.model;

public class OnlineCardConfig {

    /**
     * These are the two style values cardStyle is meant to hold, but nothing in this class checks
     * against them, so setCardStyle stores any Integer, null included.
     */
    public static final int CARD_STYLE_1 = 1;
    public static final int CARD_STYLE_2 = 2;
    /**
     * The id is boxed so that an unset id is null rather than 0; equalsInteger treats two nulls as
     * equal and null as different from any number.
     */
    private Integer cardId;
    private Integer cardStyle;
    private String bannerImageUrl;
    private String bannerUri;
    private String bannerAction;
    private String bannerPackage;
    private String bannerClass;
    private String positiveButtonText;
    private String positiveButtonUri;
    private String positiveButtonAction;
    private String positiveButtonPackage;
    private String positiveButtonClass;
    private String negativeButtonText;
    private String negativeButtonUri;
    private String negativeButtonAction;
    private String negativeButtonPackage;
    private String negativeButtonClass;

    /**
     * The output labels the uri fields as bannerUrl, positiveButtonUrl and negativeButtonUrl and
     * has no bannerPackage entry, so two configs that differ only in bannerPackage print the same
     * text even though equals tells them apart.
     */
    @Override
    public String toString() {
        return "OnlineCardConfig{" +
                "cardId=" + cardId +
                ", cardStyle=" + cardStyle +
                ", bannerImageUrl='" + bannerImageUrl + '\'' +
                ", bannerUrl='" + bannerUri + '\'' +
                ", bannerAction='" + bannerAction + '\'' +
                ", bannerClass='" + bannerClass + '\'' +
                ", positiveButtonText='" + positiveButtonText + '\'' +
                ", positiveButtonUrl='" + positiveButtonUri + '\'' +
                ", positiveButtonAction='" + positiveButtonAction + '\'' +
                ", positiveButtonPackage='" + positiveButtonPackage + '\'' +
                ", positiveButtonClass='" + positiveButtonClass + '\'' +
                ", negativeButtonText='" + negativeButtonText + '\'' +
                ", negativeButtonUrl='" + negativeButtonUri + '\'' +
                ", negativeButtonAction='" + negativeButtonAction + '\'' +
                ", negativeButtonPackage='" + negativeButtonPackage + '\'' +
                ", negativeButtonClass='" + negativeButtonClass + '\'' +
                '}';
    }

    public Integer getCardId() {
        return cardId;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public Integer getCardStyle() {
        return cardStyle;
    }

    public void setCardStyle(Integer cardStyle) {
        this.cardStyle = cardStyle;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getBannerUri() {
        return bannerUri;
    }

    public void setBannerUri(String bannerUri) {
        this.bannerUri = bannerUri;
    }

    public String getBannerAction() {
        return bannerAction;
    }

    public void setBannerAction(String bannerAction) {
        this.bannerAction = bannerAction;
    }

    public String getBannerClass() {
        return bannerClass;
    }

    public void setBannerClass(String bannerClass) {
        this.bannerClass = bannerClass;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public String getPositiveButtonUri() {
        return positiveButtonUri;
    }

    public void setPositiveButtonUri(String positiveButtonUri) {
        this.positiveButtonUri = positiveButtonUri;
    }

    public String getPositiveButtonAction() {
        return positiveButtonAction;
    }

    public void setPositiveButtonAction(String positiveButtonAction) {
        this.positiveButtonAction = positiveButtonAction;
    }

    public String getPositiveButtonClass() {
        return positiveButtonClass;
    }

    public void setPositiveButtonClass(String positiveButtonClass) {
        this.positiveButtonClass = positiveButtonClass;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public String getNegativeButtonUri() {
        return negativeButtonUri;
    }

    public void setNegativeButtonUri(String negativeButtonUri) {
        this.negativeButtonUri = negativeButtonUri;
    }

    public String getNegativeButtonAction() {
        return negativeButtonAction;
    }

    public void setNegativeButtonAction(String negativeButtonAction) {
        this.negativeButtonAction = negativeButtonAction;
    }

    public String getNegativeButtonClass() {
        return negativeButtonClass;
    }

    public void setNegativeButtonClass(String negativeButtonClass) {
        this.negativeButtonClass = negativeButtonClass;
    }

    public String getBannerPackage() {
        return bannerPackage;
    }

    public void setBannerPackage(String bannerPackage) {
        this.bannerPackage = bannerPackage;
    }

    public String getPositiveButtonPackage() {
        return positiveButtonPackage;
    }

    public void setPositiveButtonPackage(String positiveButtonPackage) {
        this.positiveButtonPackage = positiveButtonPackage;
    }

    public String getNegativeButtonPackage() {
        return negativeButtonPackage;
    }

    public void setNegativeButtonPackage(String negativeButtonPackage) {
        this.negativeButtonPackage = negativeButtonPackage;
    }

    /**
     * Returns true at once for the same reference, and false for null or a non-OnlineCardConfig.
     * Otherwise every field must match, and the && chain stops at the first mismatch. For example,
     * two configs alike except that one has cardStyle null and the other 1 fail at
     * equalsInteger(null, 1) and return false.
     */
    @Override
    public boolean equals(Object obj) {
        if(this==obj)return true;
        if(obj==null)return false;
        if(obj instanceof OnlineCardConfig){
            OnlineCardConfig temp = (OnlineCardConfig) obj;
            if(equalsInteger(cardId,temp.cardId) &&
                    equalsInteger(cardStyle,temp.cardStyle) &&
                    equalsStr(bannerImageUrl,temp.bannerImageUrl) &&
                    equalsStr(bannerUri,temp.bannerUri) &&
                    equalsStr(bannerAction,temp.bannerAction) &&
                    equalsStr(bannerPackage,temp.bannerPackage) &&
                    equalsStr(bannerClass,temp.bannerClass) &&
                    equalsStr(positiveButtonText,temp.positiveButtonText) &&
                    equalsStr(positiveButtonUri,temp.positiveButtonUri) &&
                    equalsStr(positiveButtonAction,temp.positiveButtonAction) &&
                    equalsStr(positiveButtonPackage,temp.positiveButtonPackage) &&
                    equalsStr(positiveButtonClass,temp.positiveButtonClass) &&
                    equalsStr(negativeButtonText,temp.negativeButtonText) &&
                    equalsStr(negativeButtonUri,temp.negativeButtonUri) &&
                    equalsStr(negativeButtonAction,temp.negativeButtonAction) &&
                    equalsStr(negativeButtonPackage,temp.negativeButtonPackage) &&
                    equalsStr(negativeButtonClass,temp.negativeButtonClass)){
                return true;
            }
        }
        return false;
    }

    /**
     * Compares two Integers by value, not by reference, so separately boxed 1000 and 1000 compare
     * equal even though == would not. (null, null) gives true; (null, 7) falls past the inner if
     * to false; (7, null) gives false because Integer.equals(null) is false.
     */
    private boolean equalsInteger(Integer ori,Integer compare){
        if(ori==null){
            if(compare==null)return true;
        }else if(ori.equals(compare))return true;
        return false;
    }

    /**
     * Uses the same null rule as equalsInteger for Strings. The comparison is case-sensitive, and
     * an empty string is not equal to null, so "" against null gives false.
     */
    private boolean equalsStr(String ori,String compare){
        if(ori==null){
            if(compare==null)return true;
        }else if(ori.equals(compare))return true;
        return false;
    }

    /**
     * This behaves like the other checkPkg methods: it removes the spaces from the literal, loads
     * that class name, and exits with status 0 on any exception.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d o m a i n . m o d e l . O n l i n e C a r d C o n f i g "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {
        // Runs once, when the class is first initialized, so the check happens before the first
        // instance is built or any static member is used.
        checkPkg();
    }

}
