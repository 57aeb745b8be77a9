/*
 * Queues sign-in requests so that only the candidate at the head of a shared list runs its
 * statement. A request whose non-default cluster and traits match a queued one reuses that
 * candidate's result instead of running again. doSignIn registers a Candidate under one lock,
 * either linking it as the child of an identical earlier candidate or waiting until it heads the
 * list. It then runs the statement outside the lock, copies the result to its children, leaves the
 * list and wakes waiters. The caller's callback is invoked last, outside the lock.
 */
package com.heytap.iflow.business.login.request;

import com.heytap.iflow.business.login.been.UserInfo;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.util.Objects;
import com.heytap.iflow.network.DefaultResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录候选执行排队。
 */
public class SignInOrder {

    private static final String TAG = "SignInOrder";

    /**
     * Any cluster other than CLUSTER_DEFAULT lets identical candidates merge; with CLUSTER_DEFAULT
     * the lookup is skipped, so such a candidate runs its own request.
     */
    public static final int CLUSTER_REQUEST = 1;
    public static final int CLUSTER_DEFAULT = 0;

    /**
     * Guards mCandidateList and the parent/child links, and is the monitor both wait loops block
     * on; the notifyAll in doSignIn wakes them after each finish.
     */
    private final Object mLock = new Object();
    private final List<Candidate> mCandidateList = new ArrayList<>();

    static {
        checkPkg();
    }

    /**
     * 插入登录候选。
     * @param cluster 合并组，只有相同合并组的才会尝试被相同。
     * @param traits 用来判断候选相同的特征信息。
     * @param statement 登录请求。
     * @param callback 登录结果回调。
     */
    public void doSignIn(int cluster,
                         Object traits,
                         ISignInStatement statement,
                         IResultCallback<UserInfo> callback) {
        Candidate candidate = new Candidate(cluster, traits, statement, callback);
        synchronized (mLock) {
            onAttachCandidateParent(candidate, mLock);
        }
        // Only a candidate without a parent runs the statement, and it does so outside the lock so
        // later identical requests can still attach to it as children while it is in flight.
        if (candidate.mParent == null) {
            candidate.doSignInImpl();
        }
        // Finishing, removing and notifying share one locked block: a child waits here until its
        // parent has delivered the result, and no new candidate can attach to one that has already
        // handed results to its children.
        synchronized (mLock) {
            candidate.finish(mLock);
            mCandidateList.remove(candidate);
            mLock.notifyAll();
        }
        // The caller's callback runs after the lock is released, fed from this candidate's inner
        // callback, whether it ran the statement itself or received the result from its parent.
        candidate.apply();
    }

    private void onAttachCandidateParent(Candidate candidate, Object lock) {
        Candidate parent = null;
        // 规定为 0 不可以被覆盖
        if (candidate.mCluster != CLUSTER_DEFAULT) {
            parent = findIdenticalCandidate(candidate);
        }
        mCandidateList.add(candidate);
        if (parent != null) { // 相同的候选无法再执行，等待父候选的结果
            candidate.setParent(parent);
            parent.addChildCandidate(candidate);
        } else { // 需要执行，等待排在前面的候选完成
            // Waits until this candidate is at the head of the list; e.g. with [A, B], B blocks
            // until A is removed and notifyAll runs. An interrupt is only logged and the wait
            // resumes.
            while (!mCandidateList.isEmpty() && mCandidateList.get(0) != candidate) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Log.w(TAG, "onAttachCandidateParent", e);
                }
            }
        }
    }

    /**
     * 查询可以覆盖的候选。
     * @param candidate 用来判断的候选。
     */
    private Candidate findIdenticalCandidate(Candidate candidate) {
        for (Candidate c : mCandidateList) {
            if (c.isIdentical(candidate)) {
                return c;
            }
        }
        return null;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . r e q u e s t . S i g n I n O r d e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    private static class Candidate {

        private final int mCluster;
        private final Object mTraits;
        private final ISignInStatement mStatement;
        private final DefaultResultCallback<UserInfo> mDefaultCallback;
        private IResultCallback<UserInfo> mCallback;
        private Candidate mParent;
        private List<Candidate> mChildren;

        static {
            checkPkg();
        }

        public Candidate(int cluster,
                         Object traits,
                         ISignInStatement statement,
                         IResultCallback<UserInfo> callback) {
            mCluster = cluster;
            mTraits = traits;
            mStatement = statement;
            mCallback = callback;
            mDefaultCallback = new DefaultResultCallback<>();
        }

        /**
         * 判断候选是否相同。
         * @param candidate 需要判断的候选。
         * @return 返回是否是相同的候选。
         */
        public boolean isIdentical(Candidate candidate) {
            return mCluster == candidate.mCluster
                    && Objects.equal(mTraits, candidate.mTraits);
        }

        /**
         * 设置父候选。
         * @param parent 备选的父候选。
         */
        public void setParent(Candidate parent) {
            mParent = parent;
        }

        /**
         * 增加孩子候选。
         * @param candidate 被登录的孩子候选。
         */
        public void addChildCandidate(Candidate candidate) {
            if (candidate != null) {
                if (mChildren == null) {
                    mChildren = new ArrayList<>();
                }
                mChildren.add(candidate);
            }
        }

        public void doSignInImpl() {
            mStatement.doSignIn(mDefaultCallback);
        }

        public void finish(Object lock) {
            // A child waits for the result its parent pushes into its inner callback; a candidate
            // that ran its own statement skips the wait.
            if (mParent != null) {
                waitCallbackCalled(lock);
            }
            int size = mChildren != null ? mChildren.size() : 0;
            // Forwards this candidate's result to each child's inner callback, which is what ends
            // the children's waits.
            for (int i = 0; i < size; i++) {
                Candidate child = mChildren.get(i);
                mDefaultCallback.apply(child.mDefaultCallback);
            }
        }

        private void waitCallbackCalled(Object lock) {
            while (!mDefaultCallback.isCalled()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Log.w(TAG, "waitCallbackCalled", e);
                }
            }
        }

        public void apply() {
            if (mCallback != null) {
                mDefaultCallback.apply(mCallback);
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . r e q u e s t . S i g n I n O r d e r $ C a n d i d a t e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

}
