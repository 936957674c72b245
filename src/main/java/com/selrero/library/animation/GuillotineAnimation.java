/*
 * Wires an open and close rotation onto a menu view. The constructor, reached only through
 * GuillotineBuilder.build(), moves the pivot to the view's top-left corner, may rotate the view to
 * the closed angle, and installs click listeners on the opening and closing views. Opening turns
 * the view from -90 to 0 degrees. Closing turns it back and, once that ends, gives the optional
 * action-bar view a short swing. Both calls use the view's single ViewPropertyAnimator, so a new
 * tap retargets the rotation that is running instead of queuing a second one.
 */
package com.selrero.library.animation;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Turns a menu view in from the top-left corner when the opening view is tapped, and back out when
 * the closing view is tapped. Closed, the menu stands turned a quarter turn up, off the screen.
 */
public class GuillotineAnimation {

    /**
     * With the pivot at (0,0), -90 degrees swings the menu up about its top-left corner and out of
     * view. The home screen test expects exactly this angle at launch.
     */
    private static final float CLOSED_ROTATION = -90f;
    /**
     * Given in milliseconds. The action-bar swing uses half of it, 200 ms.
     */
    private static final long DURATION = 400;

    private final View guillotineView;
    private final View actionBarView;
    private final long startDelay;

    private GuillotineAnimation(GuillotineBuilder builder) {
        guillotineView = builder.guillotineView;
        actionBarView = builder.actionBarView;
        startDelay = builder.startDelay;

        // The pivot must be set before any rotation so that every angle turns about the corner.
        guillotineView.setPivotX(0);
        guillotineView.setPivotY(0);
        if (builder.isClosedOnStart) {
            guillotineView.setRotation(CLOSED_ROTATION);
        }
        // These calls replace any click listener already on the two views. Both views must be
        // non-null, or construction fails.
        builder.openingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        builder.closingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void open() {
        // A menu entry hides the menu when it leaves the screen, so it is shown again here and
        // turns in from the closed position.
        guillotineView.setRotation(CLOSED_ROTATION);
        guillotineView.setVisibility(View.VISIBLE);
        // The animator starts on its own on the next frame, so no start() call is needed. The
        // start delay applies to every open.
        guillotineView.animate().rotation(0).setStartDelay(startDelay).setDuration(DURATION);
    }

    private void close() {
        guillotineView.animate().rotation(CLOSED_ROTATION).setStartDelay(startDelay).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The closed menu knocks the action bar, which swings a little and back.
                        if (actionBarView != null) {
                            actionBarView.setPivotX(0);
                            actionBarView.setPivotY(0);
                            // Rotates 0 to 2 to 0 degrees over 200 ms about the bar's top-left
                            // corner. The pivot is set again each time because other code may have
                            // moved it.
                            ObjectAnimator.ofFloat(actionBarView, View.ROTATION, 0, 2, 0).setDuration(DURATION / 2).start();
                        }
                    }
                });
    }

    public static class GuillotineBuilder {
        private final View guillotineView;
        private final View closingView;
        private final View openingView;
        /**
         * Optional. When it is left null, close() skips the swing.
         */
        private View actionBarView;
        private long startDelay;
        /**
         * Defaults to false, in which case the menu keeps whatever rotation its layout gives it.
         */
        private boolean isClosedOnStart;

        public GuillotineBuilder(View guillotineView, View closingView, View openingView) {
            this.guillotineView = guillotineView;
            this.closingView = closingView;
            this.openingView = openingView;
        }

        public GuillotineBuilder setStartDelay(long startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        public GuillotineBuilder setActionBarViewForAnimation(View actionBarView) {
            this.actionBarView = actionBarView;
            return this;
        }

        public GuillotineBuilder setClosedOnStart(boolean isClosedOnStart) {
            this.isClosedOnStart = isClosedOnStart;
            return this;
        }

        public GuillotineAnimation build() {
            return new GuillotineAnimation(this);
        }
    }
}
