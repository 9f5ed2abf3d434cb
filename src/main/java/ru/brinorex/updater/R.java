package ru.brinorex.updater;

/** Resource ids: only {@code xml/sto_update_paths}. */
public final class R {
    private R() {}

    public static final class xml {
        private xml() {}
        public static int sto_update_paths = 2132017161;
    }
}
