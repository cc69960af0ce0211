// Stand-in: the bookshelf of the larger app. That screen is not part of this code; this plain activity only lets the app open it.
package com.chaoxing.bookshelf;

import android.app.Activity;

public class BookShelf extends Activity {
}
