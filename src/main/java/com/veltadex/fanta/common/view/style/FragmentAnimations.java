/*
 * Gives a child fragment an exit animation that keeps it visible while an ancestor fragment is
 * being removed. getDialogAnimation finds the nearest ancestor that is being removed.
 * createAnimation then returns an alpha animation from 1 to 1 whose duration is read by reflection
 * from that ancestor's pending animation resource. A reflection or resource failure falls back to
 * the default duration supplied.
 */
package com.veltadex.fanta.common.view.style;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.veltadex.fanta.common.DebugLog;

import java.lang.reflect.Field;

/**
 * Helper class containing static utility methods related to fragments and their
 * hosting activities.
 *
 */
public final class FragmentAnimations {

    /**
     * Retrieve the next animation defined in this fragment.
     *
     * @param defDuration duration to return if the next animation can't be retrieved for various reasons
     * @return next animation's duration or defDuration
     */
    private static long getNextAnimDuration( @NonNull Fragment fragment, long defDuration ) {
        try {
            // Reads the support Fragment's private mAnimationInfo field by reflection; if that
            // field does not exist, NoSuchFieldException is logged and defDuration is returned.
            final Field fieldAnimInfo = Fragment.class.getDeclaredField("mAnimationInfo");
            fieldAnimInfo.setAccessible(true);
            final Object obj = fieldAnimInfo.get(fragment);

            // A null value skips straight to returning defDuration.
            if (obj != null) {
                Class<?> animInfoClass = null;
                try {
                    // Loads the class by the name of the field's declared type; a
                    // ClassNotFoundException leaves it null, which also ends in defDuration.
                    animInfoClass = Class.forName(fieldAnimInfo.getType().getName());
                } catch (ClassNotFoundException e) {
                    // not found, nothing to do
                }
                if (animInfoClass != null) {
                    final Field fieldNextAnim = animInfoClass.getDeclaredField("mNextAnim");
                    fieldNextAnim.setAccessible(true);
                    final int nextAnim = fieldNextAnim.getInt(obj);

                    // nextAnim is used as an animation resource id; an id that does not resolve
                    // throws Resources.NotFoundException, which is caught below.
                    final Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(), nextAnim);
                    if (anim != null) {
                        return anim.getDuration();
                    }
                }
            }
        }  catch (NoSuchFieldException e) {
            DebugLog.warn("FragmentUtils", "Unable to load next animation from fragment."+ e);
        } catch (SecurityException e) {
            DebugLog.warn("FragmentUtils", "Unable to load next animation from fragment."+ e);
        } catch (IllegalArgumentException e) {
            DebugLog.warn("FragmentUtils", "Unable to load next animation from fragment."+ e);
        } catch (IllegalAccessException e) {
            DebugLog.warn("FragmentUtils", "Unable to load next animation from fragment."+ e);
        } catch (Resources.NotFoundException e) {
            DebugLog.warn("FragmentUtils", "Unable to load next animation from fragment."+ e);
        } catch (Exception e){
            // This final catch covers every other Exception, so no Exception escapes and
            // defDuration is returned instead.
            DebugLog.warn("FragmentUtils", "Unable to load next animation from fragment."+ e);
        }
        return defDuration;
    }

    /**
     * 创建一个不改变透明度、时长与 parent 下一个动画一致的动画
     */
    private static Animation createAnimation( @NonNull Fragment parent, int defDuration ) {
        // An alpha from 1 to 1 draws the fragment unchanged; only the duration matters, because it
        // keeps the fragment on screen while the ancestor animates out.
        final Animation babyAnim = new AlphaAnimation( 1f, 1f );
        babyAnim.setDuration(getNextAnimDuration(parent, defDuration));
        return babyAnim;
    }

    /**
     * 获取最近的一个正在被移除的 parent fragment，没有时返回 null
     */
    private static Fragment getActiveParentFragment( @NonNull Fragment fragment ) {
        Fragment parentFragment = fragment.getParentFragment();
        // Walks past ancestors that are not being removed and stops at the first one that is, or
        // at null at the top. Example: a child under A (not removing) under B (removing) returns
        // B.
        while( parentFragment != null && ! parentFragment.isRemoving() ) {
            parentFragment = parentFragment.getParentFragment();
        }
        return parentFragment;
    }

    /**
     * parent fragment 正在被移除时，为退出的 Fragment 获取动画；其余情况返回 null
     */
    public static Animation getDialogAnimation( @NonNull Fragment dialogFragment, boolean enter, int nextAnim ) {
        // Enter transitions always get null. A defDuration of 0 means a failed lookup gives an
        // animation of zero length.
        if( !enter ) {
            final Fragment activeFragment = getActiveParentFragment(dialogFragment);
            if( activeFragment != null ) {
                return createAnimation( activeFragment, 0 );
            }
        }
        return null;
    }
}
