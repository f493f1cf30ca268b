package com.yunos.childwatch.config;

import android.view.animation.Interpolator;

public class BounceInterpolator  implements Interpolator {
        public BounceInterpolator() {
        }
        private static float bounce(float t) {
        return t * t * 8.0f;
        }
        public float getInterpolation(float t) {
        // _b(t) = t * t * 8
        // bs(t) = _b(t) for t < 0.3535
        // bs(t) = _b(t - 0.54719) + 0.7 for t < 0.7408
        // bs(t) = _b(t - 0.8526) + 0.9 for t < 0.9644
        // bs(t) = _b(t - 1.0435) + 0.95 for t <= 1.0
        // b(t) = bs(t * 1.1226)
        t *= 1.1226f;
        // Input 1.0 scales to 1.1226 and lands in the last arc: 8 × 0.0791² + 0.95 ≈ 1.0, so the
        // curve ends at full value.
        if (t < 0.3535f) return bounce(t);
        else if (t < 0.7408f) return bounce(t - 0.54719f) + 0.7f;
        else if (t < 0.9644f) return bounce(t - 0.8526f) + 0.9f;
        else return bounce(t - 1.0435f) + 0.95f;
        }
        }
