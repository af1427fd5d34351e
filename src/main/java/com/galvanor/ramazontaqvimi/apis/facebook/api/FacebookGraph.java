/*
 * Fetches a page's feed from the Graph API and turns it into Post objects. getPosts runs
 * parseFromFacebook on an AsyncTask and waits for the result, so callers get a finished list.
 * parseFromFacebook downloads the feed JSON, skips entries without a message and counts comments
 * and likes from the lengths of their data arrays.
 */
package com.galvanor.ramazontaqvimi.apis.facebook.api;

import android.os.AsyncTask;

import com.galvanor.ramazontaqvimi.apis.facebook.Post;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookGraph {

    private static String API_URL = "https://graph.facebook.com/";
    private static String API_ACCESS_TOKEN = "YOUR_APP_ID|YOUR_APP_SECRET";

    public List<Post> getPosts(String page) {
        List<Post> posts = new ArrayList<Post>();
        try {
            // get() blocks the calling thread until the background parse finishes; on interruption
            // or task failure the empty list created above is returned.
            posts = new PostsAsyncTask().execute(page).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return posts;
    }

    public List<Post> parseFromFacebook(String page) {
        List<Post> postList = new ArrayList<Post>();
        // For page p the request is API_URL + p + /feed, with the access token as a query
        // parameter.
        String url = API_URL + page + "/feed" + "?access_token=" + API_ACCESS_TOKEN;
        try {
            String content = UmumiyFunksiyalar.getUrlContents(url);
            JSONObject json = new JSONObject(content);
            JSONArray jarray = json.getJSONArray("data");
            for (int i = 0; i < jarray.length(); i++) {
                // Each entry has its own try, so a post missing picture or another read field is
                // dropped while the rest are kept.
                try {
                    JSONObject post = jarray.getJSONObject(i);
                    if (post.has("message")) {
                        Post currPost = new Post();
                        currPost.id = post.getString("id");
                        currPost.message = post.getString("message");
                        currPost.picture = post.getString("picture");
                        currPost.type = post.getString("type");
                        currPost.status_type = post.getString("status_type");
                        currPost.created_time = post.getString("created_time");
                        currPost.updated_time = post.getString("updated_time");
                        if (post.has("comments")) {
                            // The count is the size of the data array in this response, so three
                            // entries give comments = 3.
                            currPost.comments = post.getJSONObject("comments").getJSONArray("data").length();
                        }
                        if (post.has("likes")) {
                            currPost.likes = post.getJSONObject("likes").getJSONArray("data").length();
                        }
                        postList.add(currPost);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postList;
    }

    public class PostsAsyncTask extends AsyncTask<String, List<Post>, List<Post>> {

        @Override
        protected List<Post> doInBackground(String... params) {
            return parseFromFacebook(params[0]);
        }

    }

}
