package com.dalroro.basics.widget.material;

/**
 * Touch-feedback helper of the material widgets. The app only needs its Callback: a view that
 * plays a press animation implements it, so a click can be replayed after that animation.
 */
public class MaterialBackgroundDetector {

    /**
     * The implementer performs the click itself once the press animation ends.
     */
    public interface Callback {
        /** Plays the press animation, then performs the view's click. */
        void performClickAfterAnimation();
    }
}
