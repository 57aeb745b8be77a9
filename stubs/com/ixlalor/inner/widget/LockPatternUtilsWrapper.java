// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.widget.LockPatternUtilsWrapper (not in
// android-all): calls the host's com.android.internal.widget.LockPatternUtils, turning the byte and
// string passwords into the host's LockscreenCredential.
package com.ixlalor.inner.widget;

import android.content.Context;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;

import java.nio.charset.StandardCharsets;

public class LockPatternUtilsWrapper {
    private final LockPatternUtils mUtils;

    public LockPatternUtilsWrapper(Context context) {
        mUtils = new LockPatternUtils(context);
    }

    private static LockscreenCredential password(byte[] bytes) {
        return LockscreenCredential.createPasswordOrNone(
                bytes == null ? null : new String(bytes, StandardCharsets.UTF_8));
    }

    public int getKeyguardStoredPasswordQuality(int userId) {
        return mUtils.getKeyguardStoredPasswordQuality(userId);
    }

    public void setSeparateProfileChallengeEnabled(int userId, boolean enabled, byte[] current) {
        mUtils.setSeparateProfileChallengeEnabled(userId, enabled, password(current));
    }

    public void setLockScreenDisabled(boolean disable, int userId) {
        mUtils.setLockScreenDisabled(disable, userId);
    }

    public boolean clearLock(byte[] savedCredential, int userId) {
        return mUtils.setLockCredential(LockscreenCredential.createNone(), password(savedCredential), userId);
    }

    public boolean isSeparateProfileChallengeEnabled(int userId) {
        return mUtils.isSeparateProfileChallengeEnabled(userId);
    }

    public boolean saveLockPassword(String password, String savedCredential, int requestedQuality, int userId) {
        return mUtils.setLockCredential(LockscreenCredential.createPasswordOrNone(password),
                LockscreenCredential.createPasswordOrNone(savedCredential), userId);
    }

    public boolean isSecure(int userId) {
        return mUtils.isSecure(userId);
    }

    public boolean setLockCredential(LockscreenCredentialWrapper password, LockscreenCredentialWrapper saved, int userId) {
        return mUtils.setLockCredential(password.mCredential, saved.mCredential, userId);
    }
}
