// Stand-in for the ad library com.thl.thl_advertlibrary (not served by any registry): the names
// of the banner ad slots. No adverts are loaded.
package com.thl.thl_advertlibrary.config;

/**
 * Banner slot names passed to loadAdByTitle.
 */
public class BannerSizeConfig {

    public static final String banner_1_name = "banner_1";
}
