// Stand-in for the Umeng social share SDK (not available here): a share-board entry, no content.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
