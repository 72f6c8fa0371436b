/*
 * Holds a swipe button's settings as plain fields with chained setters and plain getters, plus the
 * abstract onSwipeConfirm that each user supplies, for example as an anonymous subclass. Texts
 * start as empty strings and every number starts at zero until set.
 */
package club.velmezo;

/**
 * Look and action of a utility.SwipeButton: the gradient drawn behind the thumb while it is
 * dragged, the texts shown while pressed and once confirmed, how far the thumb must travel, and
 * onSwipeConfirm, called when it gets there. The setters return this so they can be chained.
 */
public abstract class SwipeButtonCustomItems {

    private String buttonPressText = "";
    private int gradientColor1;
    private int gradientColor2;
    private int gradientColor2Width;
    private int gradientColor3;
    private int postConfirmationColor;
    /**
     * Zero until set; nothing here checks that the value lies between 0 and 1.
     */
    private double actionConfirmDistanceFraction;
    private String actionConfirmText = "";

    /**
     * The only abstract member, so creating an instance means implementing it.
     */
    public abstract void onSwipeConfirm();

    /**
     * Returns the base type, so a chain works straight after an anonymous subclass: new
     * SwipeButtonCustomItems() { ... }.setButtonPressText(...).setActionConfirmText(...).
     */
    public SwipeButtonCustomItems setButtonPressText(String buttonPressText) {
        this.buttonPressText = buttonPressText;
        return this;
    }

    public SwipeButtonCustomItems setGradientColor1(int gradientColor1) {
        this.gradientColor1 = gradientColor1;
        return this;
    }

    public SwipeButtonCustomItems setGradientColor2(int gradientColor2) {
        this.gradientColor2 = gradientColor2;
        return this;
    }

    public SwipeButtonCustomItems setGradientColor2Width(int gradientColor2Width) {
        this.gradientColor2Width = gradientColor2Width;
        return this;
    }

    public SwipeButtonCustomItems setGradientColor3(int gradientColor3) {
        this.gradientColor3 = gradientColor3;
        return this;
    }

    public SwipeButtonCustomItems setPostConfirmationColor(int postConfirmationColor) {
        this.postConfirmationColor = postConfirmationColor;
        return this;
    }

    public SwipeButtonCustomItems setActionConfirmDistanceFraction(double actionConfirmDistanceFraction) {
        this.actionConfirmDistanceFraction = actionConfirmDistanceFraction;
        return this;
    }

    public SwipeButtonCustomItems setActionConfirmText(String actionConfirmText) {
        this.actionConfirmText = actionConfirmText;
        return this;
    }

    public String getButtonPressText() {
        return buttonPressText;
    }

    public int getGradientColor1() {
        return gradientColor1;
    }

    public int getGradientColor2() {
        return gradientColor2;
    }

    public int getGradientColor2Width() {
        return gradientColor2Width;
    }

    public int getGradientColor3() {
        return gradientColor3;
    }

    public int getPostConfirmationColor() {
        return postConfirmationColor;
    }

    public double getActionConfirmDistanceFraction() {
        return actionConfirmDistanceFraction;
    }

    public String getActionConfirmText() {
        return actionConfirmText;
    }
}
