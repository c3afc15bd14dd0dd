/*
 * Builds a read-only lookup table from international dialling codes to readable place names once,
 * when the class is first loaded. The codes are digit strings without a plus sign or leading
 * zeros. Callers read the public countryNames map; the class defines nothing else.
 */
package nz.co.quanelin.twodegrees.models;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CountryCode {

    /**
     * Assigned once in the static initializer below. Lookups are exact string matches, so "+44" or
     * "0044" find nothing even though "44" is present.
     */
    public static Map<String, String> countryNames;

    static {
        // Filled through a plain HashMap, whose iteration order is unrelated to the order of the
        // put calls below, so code that lists entries must sort them itself.
        Map<String, String> aMap = new HashMap<String, String>();

        // One key can cover several places, as "1" and "7" do here, with the names joined by a
        // comma in a single value.
        aMap.put("1", "Canada, United States");
        aMap.put("7", "Kazakhstan, Russia");
        aMap.put("20", "Egypt");
        aMap.put("27", "South Africa");
        aMap.put("30", "Greece");
        aMap.put("31", "Netherlands");
        aMap.put("32", "Belgium");
        aMap.put("33", "France");
        aMap.put("34", "Spain");
        aMap.put("36", "Hungary");
        aMap.put("39", "Italy");
        aMap.put("40", "Romania");
        aMap.put("41", "Switzerland");
        aMap.put("43", "Austria");
        aMap.put("44", "United Kingdom");
        aMap.put("45", "Denmark");
        aMap.put("46", "Sweden");
        aMap.put("47", "Norway");
        aMap.put("48", "Poland");
        aMap.put("49", "Germany");
        aMap.put("51", "Peru");
        aMap.put("52", "Mexico");
        aMap.put("53", "Cuba");
        aMap.put("54", "Argentina");
        aMap.put("55", "Brazil");
        aMap.put("56", "Chile");
        aMap.put("57", "Colombia");
        aMap.put("58", "Venezuela");
        aMap.put("60", "Malaysia");
        aMap.put("61", "Australia");
        aMap.put("62", "Indonesia");
        aMap.put("63", "Philippines");
        aMap.put("65", "Singapore");
        aMap.put("66", "Thailand");
        aMap.put("81", "Japan");
        aMap.put("82", "South Korea");
        aMap.put("84", "Vietnam");
        aMap.put("86", "China");
        aMap.put("90", "Turkey");
        aMap.put("91", "India");
        aMap.put("92", "Pakistan");
        aMap.put("93", "Afghanistan");
        aMap.put("94", "Sri Lanka");
        aMap.put("95", "Myanmar");
        aMap.put("98", "Iran");
        // Keys run from one to six digits. A repeated key would silently replace the earlier
        // value, since put keeps only the last one.
        aMap.put("211", "South Sudan");
        aMap.put("212", "Morocco");
        aMap.put("213", "Algeria");
        aMap.put("216", "Tunisia");
        aMap.put("218", "Libya");
        aMap.put("220", "Gambia");
        aMap.put("221", "Senegal");
        aMap.put("222", "Mauritania");
        aMap.put("223", "Mali");
        aMap.put("224", "Guinea");
        aMap.put("225", "Ivory Coast");
        aMap.put("226", "Burkina Faso");
        aMap.put("227", "Niger");
        aMap.put("228", "Togo");
        aMap.put("229", "Benin");
        aMap.put("230", "Mauritius");
        aMap.put("231", "Liberia");
        aMap.put("232", "Sierra Leone");
        aMap.put("233", "Ghana");
        aMap.put("234", "Nigeria");
        aMap.put("235", "Chad");
        aMap.put("236", "Central African Republic");
        aMap.put("237", "Cameroon");
        aMap.put("238", "Cape Verde");
        aMap.put("239", "Sao Tome and Principe");
        aMap.put("240", "Equatorial Guinea");
        aMap.put("241", "Gabon");
        aMap.put("242", "Republic of the Congo");
        aMap.put("243", "Democratic Republic of the Congo");
        aMap.put("244", "Angola");
        aMap.put("245", "Guinea-Bissau");
        aMap.put("246", "British Indian Ocean Territory");
        aMap.put("247", "Ascension");
        aMap.put("248", "Seychelles");
        aMap.put("249", "Sudan");
        aMap.put("250", "Rwanda");
        aMap.put("251", "Ethiopia");
        aMap.put("252", "Somalia");
        aMap.put("253", "Djibouti");
        aMap.put("254", "Kenya");
        aMap.put("255", "Tanzania");
        aMap.put("256", "Uganda");
        aMap.put("257", "Burundi");
        aMap.put("258", "Mozambique");
        aMap.put("260", "Zambia");
        aMap.put("261", "Madagascar");
        aMap.put("262", "Mayotte");
        aMap.put("263", "Zimbabwe");
        aMap.put("264", "Namibia");
        aMap.put("265", "Malawi");
        aMap.put("266", "Lesotho");
        aMap.put("267", "Botswana");
        aMap.put("268", "Swaziland");
        aMap.put("269", "Comoros");
        aMap.put("290", "Saint Helena");
        aMap.put("291", "Eritrea");
        aMap.put("297", "Aruba");
        aMap.put("298", "Faroe Islands");
        aMap.put("299", "Greenland");
        aMap.put("350", "Gibraltar");
        aMap.put("351", "Portugal");
        aMap.put("352", "Luxembourg");
        aMap.put("353", "Ireland");
        aMap.put("354", "Iceland");
        aMap.put("355", "Albania");
        aMap.put("356", "Malta");
        aMap.put("357", "Cyprus");
        aMap.put("358", "Finland");
        aMap.put("359", "Bulgaria");
        aMap.put("370", "Lithuania");
        aMap.put("371", "Latvia");
        aMap.put("372", "Estonia");
        aMap.put("373", "Moldova");
        aMap.put("374", "Armenia");
        aMap.put("375", "Belarus");
        aMap.put("376", "Andorra");
        aMap.put("377", "Monaco");
        aMap.put("378", "San Marino");
        aMap.put("379", "Vatican");
        aMap.put("380", "Ukraine");
        aMap.put("381", "Serbia");
        aMap.put("382", "Montenegro");
        aMap.put("383", "Kosovo");
        aMap.put("385", "Croatia");
        aMap.put("386", "Slovenia");
        aMap.put("387", "Bosnia and Herzegovina");
        aMap.put("389", "Macedonia");
        aMap.put("420", "Czech Republic");
        aMap.put("421", "Slovakia");
        aMap.put("423", "Liechtenstein");
        aMap.put("500", "Falkland Islands");
        aMap.put("501", "Belize");
        aMap.put("502", "Guatemala");
        aMap.put("503", "El Salvador");
        aMap.put("504", "Honduras");
        aMap.put("505", "Nicaragua");
        aMap.put("506", "Costa Rica");
        aMap.put("507", "Panama");
        aMap.put("508", "Saint Pierre and Miquelon");
        aMap.put("509", "Haiti");
        aMap.put("590", "Saint Barthelemy, Saint Martin");
        aMap.put("591", "Bolivia");
        aMap.put("592", "Guyana");
        aMap.put("593", "Ecuador");
        aMap.put("594", "French Guiana");
        aMap.put("595", "Paraguay");
        aMap.put("596", "French Antilles");
        aMap.put("597", "Suriname");
        aMap.put("598", "Uruguay");
        aMap.put("599", "Curacao");
        aMap.put("670", "East Timor");
        aMap.put("672", "Antarctica");
        aMap.put("673", "Brunei");
        aMap.put("674", "Nauru");
        aMap.put("675", "Papua New Guinea");
        aMap.put("676", "Tonga");
        aMap.put("677", "Solomon Islands");
        aMap.put("678", "Vanuatu");
        aMap.put("679", "Fiji");
        aMap.put("680", "Palau");
        aMap.put("681", "Wallis and Futuna");
        aMap.put("682", "Cook Islands");
        aMap.put("683", "Niue");
        aMap.put("685", "Samoa");
        aMap.put("686", "Kiribati");
        aMap.put("687", "New Caledonia");
        aMap.put("688", "Tuvalu");
        aMap.put("689", "French Polynesia");
        aMap.put("690", "Tokelau");
        aMap.put("691", "Micronesia");
        aMap.put("692", "Marshall Islands");
        aMap.put("850", "North Korea");
        aMap.put("852", "Hong Kong");
        aMap.put("853", "Macau");
        aMap.put("855", "Cambodia");
        aMap.put("856", "Laos");
        aMap.put("880", "Bangladesh");
        // "881" and "882" get different labels even though both begin with "88", which is not
        // itself a key.
        aMap.put("881", "Global Mobile Satellite System");
        aMap.put("882", "Mobile Satellite");
        aMap.put("886", "Taiwan");
        // Not every value names a country: this one, "979" and the satellite keys name services,
        // so code that treats each value as a country must allow for them.
        aMap.put("888", "Disaster Relief by OCHA");
        aMap.put("960", "Maldives");
        aMap.put("961", "Lebanon");
        aMap.put("962", "Jordan");
        aMap.put("963", "Syria");
        aMap.put("964", "Iraq");
        aMap.put("965", "Kuwait");
        aMap.put("966", "Saudi Arabia");
        aMap.put("967", "Yemen");
        aMap.put("968", "Oman");
        aMap.put("970", "Palestine");
        aMap.put("971", "United Arab Emirates");
        aMap.put("972", "Israel");
        aMap.put("973", "Bahrain");
        aMap.put("974", "Qatar");
        aMap.put("975", "Bhutan");
        aMap.put("976", "Mongolia");
        aMap.put("977", "Nepal");
        aMap.put("979", "International Premium");
        aMap.put("992", "Tajikistan");
        aMap.put("993", "Turkmenistan");
        aMap.put("994", "Azerbaijan");
        aMap.put("995", "Georgia");
        aMap.put("996", "Kyrgyzstan");
        aMap.put("998", "Uzbekistan");
        // Some keys begin with a shorter key, such as "1242" with "1", and Map.get matches only
        // whole keys. For 12425551234, a prefix search from shortest to longest stops at "1",
        // while one from longest to shortest reaches "1242" (Bahamas) first.
        aMap.put("1242", "Bahamas");
        aMap.put("1246", "Barbados");
        aMap.put("1264", "Anguilla");
        aMap.put("1268", "Antigua and Barbuda");
        aMap.put("1284", "British Virgin Islands");
        aMap.put("1340", "U.S. Virgin Islands");
        aMap.put("1345", "Cayman Islands");
        aMap.put("1441", "Bermuda");
        aMap.put("1473", "Grenada");
        aMap.put("1649", "Turks and Caicos Islands");
        aMap.put("1664", "Montserrat");
        aMap.put("1670", "Northern Mariana Islands");
        aMap.put("1671", "Guam");
        aMap.put("1684", "American Samoa");
        aMap.put("1721", "Sint Maarten");
        aMap.put("1758", "Saint Lucia");
        aMap.put("1767", "Dominica");
        aMap.put("1784", "Saint Vincent and the Grenadines");
        aMap.put("1868", "Trinidad and Tobago");
        aMap.put("1869", "Saint Kitts and Nevis");
        aMap.put("1876", "Jamaica");
        // Several keys share one value, such as "1787" and "1939" for Puerto Rico, so turning the
        // map into name-to-code loses keys.
        aMap.put("1787", "Puerto Rico");
        aMap.put("1939", "Puerto Rico");
        // The Dominican Republic likewise has three keys.
        aMap.put("1809", "Dominican Republic");
        aMap.put("1829", "Dominican Republic");
        aMap.put("1849", "Dominican Republic");
        // These six-digit keys sit under the shorter "44" key; both kinds are present, and each is
        // found only by its exact digits.
        aMap.put("441481", "Guernsey");
        aMap.put("441534", "Jersey");
        aMap.put("441624", "Isle of Man");
        // "870" shares its label with "881" and the longer satellite keys below; "8816" to "8819"
        // each also begin with "881", and "88216" and "88299" begin with "882".
        aMap.put("870", "Global Mobile Satellite System");
        // "6114" begins with "61", so a four-digit prefix of such a number gives the satellite
        // label while a two-digit prefix gives Australia.
        aMap.put("6114", "Global Mobile Satellite System");
        aMap.put("8816", "Global Mobile Satellite System");
        aMap.put("8817", "Global Mobile Satellite System");
        aMap.put("8818", "Global Mobile Satellite System");
        aMap.put("8819", "Global Mobile Satellite System");
        aMap.put("88216", "Global Mobile Satellite System");
        aMap.put("88299", "Global Mobile Satellite System");

        // Wrapping in Collections.unmodifiableMap makes put, remove and clear on countryNames
        // throw UnsupportedOperationException. aMap is reachable only inside this block, so the
        // contents cannot change after loading.
        countryNames = Collections.unmodifiableMap(aMap);
    }


}
