/*
 * zza builds a fresh ba_2 on each call and sets TYPE_THICK when thick is true, TYPE_THIN
 * otherwise. It wraps modelOptions into the builder through a ua_2 builder and returns pd_2.a of
 * the result. Both fields are final and set only in the constructor.
 */
package app.face;

import ab.ad_2;
import ab.ba_2;
import ab.kd_2;
import ab.pd_2;
import ab.ua_2;
import ab.y9_2;
import ab.z9_2;

public final class ModelOptionsComponent implements kd_2 {
    public final boolean thick;
    public final z9_2 modelOptions;

    @Override
    public final ad_2 zza() {
        final var thick = this.thick;
        final var modelOptions = this.modelOptions;
        final ba_2 eventBuilder = new ba_2();
        y9_2 type = thick ? y9_2.TYPE_THICK : y9_2.TYPE_THIN;
        eventBuilder.e(type);
        final var optionsBuilder = new ua_2();
        optionsBuilder.b(modelOptions);
        eventBuilder.h(optionsBuilder.c());
        return pd_2.a(eventBuilder);
    }

    public ModelOptionsComponent(boolean thick, z9_2 modelOptions) {
        this.thick = thick;
        this.modelOptions = modelOptions;
    }
}
