package com.galvanor.ramazontaqvimi.dao;

import android.content.ContentResolver;
import android.net.Uri;

public final class ProviderContract {

    public static final Uri CONTENT_URI = Uri
            .parse("content://com.galvanor.ramazontaqvimi.Provider");

    public static final class Messages {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                ProviderContract.CONTENT_URI,
                "MESSAGE_TABLE");

        /**
         * Both types share one subtype and differ only in the directory versus item base type,
         * which getType selects by URI code.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.galvanor.ramazontaqvimi.messageitems_item";

        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.galvanor.ramazontaqvimi.messageitems_item";
    }
}
