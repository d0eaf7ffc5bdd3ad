/*
 * Holds the server address, the shared path and one constant per PHP endpoint, plus the action
 * value and the contact links. Each endpoint is ip, then path, then the script name, so changing
 * ip or path moves every endpoint at once.
 */
package com.bralera;

public class URL {

	public static final String ip="https://appdev.example/";
	public static final String middle="app_mobile/Products/cms/";
	public static final String path="app_mobile/Products/cms/modules/Mobile_Apps/";

	/**
	 * app_register_guest, app_register, notification, login and feedback all resolve to the same
	 * script.
	 */
	public static final String app_register_guest = ip+path+"apps_trust_aboutus.php";
	public static final String facebook = ip+path+"apps_facebook.php";
	public static final String about = ip+path+"apps_aboutus.php";
	public static final String website = ip+path+"apps_website.php";
	public static final String grp_cmp = ip+path+"apps_group_of_company.php";
	public static final String app_register = ip+path+"apps_trust_aboutus.php";
	public static final String news = ip+path+"apps_alert_news.php";
	public static final String social = ip+path+"apps_social_responsibilites.php";
	public static final String photo = ip+path+"apps_photogallery.php";
	public static final String services = ip+path+"apps_services.php";
	public static final String clients = ip+path+"apps_our_client.php";
	public static final String notification = ip+path+"apps_trust_aboutus.php";
	public static final String login = ip+path+"apps_trust_aboutus.php";
	public static final String feedback = ip+path+"apps_trust_aboutus.php";
	public static final String contact = ip+path+"apps_contactus.php";
	public static final String vision = ip+path+"apps_Vision.php";
	/**
	 * Sent as the action form field by the news, services and social requests.
	 */
	public static final String id = "2";
	public static final String fb_link = "https://www.facebook.com/examplepage/?fref=ts";
	public static final String mailto = "info@mail.example";
}
