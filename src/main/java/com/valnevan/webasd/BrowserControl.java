package com.valnevan.webasd;

/**
 * An interface that makes it possibe to display a URL
 * on the wide world web.
 */
public interface BrowserControl
{
   /**
    * Displays a url in the default browser
    * @param urlString The web address to show
    */
   public void showPage(String urlString);
}
