/*
 * Supplies onboarding pages to a ViewPager, inflating layout_onboarding and filling its
 * illustration, title and description for the page's position. getCount reports one page, so only
 * position 0 is built, and that page chains an intro Lottie animation into a main one. The other
 * branch holds the image and texts for a second page. destroyItem stops a running main animation
 * before removing the page.
 */
package com.ixlalor.searchplus.ui.adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlalor.searchplus.R;

public class OnBoardingPagerAdapter extends PagerAdapter {
    private Context context;

    public OnBoardingPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Only one page is exposed; raising the count would let the pager request position 1 and
        // reach the second-page branch.
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their own view, which instantiateItem returns.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View onBoardingLayout = LayoutInflater.from(context)
                .inflate(R.layout.layout_onboarding, container, false);

        ImageView imgIllus = onBoardingLayout.findViewById(R.id.imgIllustrate);
        TextView tvDesc1 = onBoardingLayout.findViewById(R.id.tvDesc1_Onboarding1);
        TextView tvTitle1 = onBoardingLayout.findViewById(R.id.tvTitle1_Onboarding1);

        if (position == 0) {
            /*image view for first view pager*/
            imgIllus.setImageResource(R.drawable.ic_onboarding);
            /*intro animation, followed by the main animation*/
            LottieAnimationView onBoardingIntro = onBoardingLayout.findViewById(R.id.onBoardingIntro);
            LottieAnimationView onBoardingAnim = onBoardingLayout.findViewById(R.id.onBoardingAnim);
            // When the intro ends, this listener removes itself so it fires once, then reveals and
            // starts the main animation.
            onBoardingIntro.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onBoardingIntro.removeAnimatorListener(this);
                    onBoardingAnim.setVisibility(View.VISIBLE);
                    onBoardingAnim.playAnimation();
                }

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            // The main animation's first start hides the intro view; the listener removes itself,
            // so later starts do not repeat this.
            onBoardingAnim.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    onBoardingAnim.removeAnimatorListener(this);
                    onBoardingIntro.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            // The intro starts 150 ms later through the view's message queue rather than at once.
            onBoardingIntro.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBoardingIntro.playAnimation();
                }
            }, 150);

            /*title for onboarding*/
            tvDesc1.setText(context.getString(R.string.opuni_s_onboarding_desc_text1));
            tvTitle1.setText(context.getString(R.string.opuni_s_onboarding_title1));

        } else {
            /*image view for second view pager*/
            imgIllus.setImageResource(R.drawable.ic_onboard_2);
            /*title for onboarding*/
            tvDesc1.setText(context.getString(R.string.opuni_s_onboarding_desc_text2));
            tvTitle1.setText(context.getString(R.string.opuni_s_onboarding_title2));
        }
        // The page is added to the container before it is returned, matching the removal in
        // destroyItem.
        container.addView(onBoardingLayout);
        return onBoardingLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages without the main animation view get null from findViewById, hence the null check
        // before cancelling.
        View child = (View) object;
        /*check animation view*/
        LottieAnimationView onBoardingAnim = child.findViewById(R.id.onBoardingAnim);
        if (onBoardingAnim != null && onBoardingAnim.isAnimating()) {
            onBoardingAnim.cancelAnimation();
        }
        container.removeView(child);
    }
}
