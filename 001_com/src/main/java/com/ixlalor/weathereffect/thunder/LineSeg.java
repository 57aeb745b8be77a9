/*
 * Node of a lightning tree: a line segment with its start and end points, branch and generation
 * IDs, a parent link and a list of children. It also holds opacity and line-width values with
 * current, start and minimum levels. The two-point constructor fills defaults through
 * initParameter() and then init(). Helpers compute length, unit direction, raw vector, right-hand
 * normal and midpoint, each on fresh vectors.
 */
package com.ixlalor.weathereffect.thunder;

import com.valberen.gdxlite.math.Vector2;

import java.util.Vector;

public class LineSeg {
    public Vector2 startPoint;
    public Vector2 endPoint;
    public Vector2 branchEndPoint;

    public int branchID;// 统一的分支编号ID。必须。
    public int branchStartGenerationID;// 该branch的起始GenerationID。必须
    public int generationID; // -1为主干？
    public LineSeg father;//父亲结点

    public Vector<LineSeg> childList;// 子结点
    public boolean isDrawedBefore;// 该节点是否已经渲染过。必须
    public int draw_count;// 已经渲染的次数

    public float mOpacity;//当前透明度，主要作用是制造渐变效果。必须
    public float mMinOpacity;//最小透明度，主要作用是制造渐变效果。必须
    public float mStartOpacity;

    public float mSlim;//当前画线粗细，主要作用是制造渐变效果。必须
    public float mMinSlim;//画线最小粗细，主要作用是制造渐变效果。必须
    public float mStartSlim;//画线初始粗细

    public boolean mBloomFlag;

    public boolean mIsBranchHead;//表示一Branch刚开始，或者中间新添加的线，一般为一个Branch中的最后一个线段。必须
    public boolean mFadeOut;

    public int mLightningID; //该Branch是属于哪个lightning的
    public boolean mResetFlag; //是否重置

    public int branchChildCount;//直接子树个数。构造时自动设置为0.
    public float length;

    /**
     * Points are copied into new Vector2s and scalars by value; father and childList are not
     * copied, so the copy has no parent and a null child list until init() is called.
     */
    public LineSeg(LineSeg rhs) {
        this.startPoint = new Vector2(rhs.startPoint);
        this.endPoint = new Vector2(rhs.endPoint);
        this.branchEndPoint = new Vector2(rhs.branchEndPoint);
        this.branchID = rhs.branchID;
        this.branchStartGenerationID = rhs.branchStartGenerationID;
        this.generationID = rhs.generationID;
        this.isDrawedBefore = rhs.isDrawedBefore;
        this.draw_count = rhs.draw_count;
        this.mOpacity = rhs.mOpacity;
        this.mMinOpacity = rhs.mMinOpacity;
        this.mSlim = rhs.mSlim;
        this.mMinSlim = rhs.mMinSlim;
        this.mBloomFlag = rhs.mBloomFlag;
        this.mIsBranchHead = rhs.mIsBranchHead;
        this.branchChildCount = rhs.branchChildCount;
        this.length = rhs.length;
        this.mFadeOut = rhs.mFadeOut;
        this.mLightningID = rhs.mLightningID;
        this.mResetFlag = rhs.mResetFlag;
        this.mStartOpacity = rhs.mStartOpacity;
        this.mStartSlim = rhs.mStartSlim;


    }

    public LineSeg(Vector2 start, Vector2 end) {
        // Defaults are set before init(), which only sets the points and a fresh empty child list.
        initParameter();
        init(start, end);

    }

    /**
     * Uses identity comparison: adding the same object twice returns false and leaves one entry,
     * while an equal but distinct segment is still added.
     */
    public boolean addChild(LineSeg pChild) {
        int size = childList.size();
        for (int i = 0; i < size; i++) {
            if (childList.elementAt(i) == pChild) {
                return false;
            }
        }
        childList.add(pChild);
        return true;
    }

    /**
     * Removes only the first identity match and returns false when the child is not in the list.
     */
    public boolean removeChild(LineSeg pChild) {
        int size = childList.size();
        for (int i = 0; i < size; i++) {
            if (childList.elementAt(i) == pChild) {
                childList.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Subtracts on fresh copies, leaving the stored points untouched; start (0, 0) and end (3, 4)
     * give 5.
     */
    public float getLen() {
        Vector2 startp = new Vector2(startPoint);
        Vector2 endp = new Vector2(endPoint);

        Vector2 v = startp.sub(endp);

        return v.len();
    }

    /**
     * For start (0, 0) and end (3, 4), the unit direction is (0.6, 0.8).
     */
    public Vector2 getDir() {
        Vector2 startp = new Vector2(startPoint);
        Vector2 endp = new Vector2(endPoint);

        Vector2 v = endp.sub(startp);
        v = v.nor();

        return v;
    }

    public Vector2 getVec() {
        Vector2 startp = new Vector2(startPoint);
        Vector2 endp = new Vector2(endPoint);

        Vector2 v = endp.sub(startp);

        return v;
    }

    /**
     * Turns the direction a quarter turn clockwise, mapping (x, y) to (y, -x): (0.6, 0.8) becomes
     * (0.8, -0.6).
     */
    public Vector2 getRightNormal() {
        Vector2 v = getDir();
        return new Vector2(v.y, -v.x);
    }

    public Vector2 getMidPoint() {
        return new Vector2((startPoint.x + endPoint.x) / 2,
                (startPoint.y + endPoint.y) / 2);
    }

    public void init(Vector2 start, Vector2 end) {
        this.startPoint = new Vector2(start);
        this.endPoint = new Vector2(end);

        childList = new Vector<>();

    }

    protected void initParameter() {
        // IDs start at -1 until the tree building assigns them.
        branchID = -1;
        branchStartGenerationID = -1;
        generationID = -1;
        father = null;
        isDrawedBefore = false;

        mOpacity = 0.7f;
        // Start values record the initial 0.7 opacity and 4.0 width next to the current ones,
        // which begin equal.
        mStartOpacity = mOpacity;
        draw_count = 0;
        mMinOpacity = 0.f;

        mSlim = 4.0f;
        mStartSlim = mSlim;
        mMinSlim = 0.f;


        mBloomFlag = false;
        mIsBranchHead = false;
        branchChildCount = 0;
        mFadeOut = false;

        // mLightningID, length and branchEndPoint are not set here and keep their Java defaults of
        // 0, 0 and null.
        mResetFlag = false;
    }
}
