/*
 * Holds the fixed web addresses of the user agreement page and the privacy policy page.
 */
package app.consent;

public class LinkConstants {
    public static final String userAgreementUrl = "http://www.policy.example/6a56e3e3-db04-42af-9d48-de9c68384fe3.html";
    public static final String privacyPolicyUrl = "http://www.policy.example/392d79fe-7854-484e-85fb-482bf87fcbea.html";
}
