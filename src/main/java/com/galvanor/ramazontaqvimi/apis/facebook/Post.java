/*
 * Plain data holder for one feed post; likes and comments are counts that default to 0.
 */
package com.galvanor.ramazontaqvimi.apis.facebook;

public class Post {
		public String id, message, picture, type, status_type, created_time, updated_time, object_id;
		public int likes = 0, comments = 0;

}
