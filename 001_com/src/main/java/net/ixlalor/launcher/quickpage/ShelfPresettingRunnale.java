/*
 * A Runnable base that carries an integer type tag so presetting tasks can be told apart. The type
 * starts at 0, which matches none of the three named constants until setType is called.
 */
package net.ixlalor.launcher.quickpage;

public abstract class ShelfPresettingRunnale implements Runnable {

    public static final int TYPE_SHELF_PRESETTING_PEDOMETER = 1;
    public static final int TYPE_SHELF_PRESETTING_PARKING = 2;
    public static final int TYPE_SHELF_PRESETTING_CONTACTS = 3;

    private int mType = 0;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

}
