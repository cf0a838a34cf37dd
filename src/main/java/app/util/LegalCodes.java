/*
 * Static lookup data for the legal codes: full names and abbreviated citation forms keyed by the
 * same fourteen short codes. It also tests whether a heading is a bare section or attachment
 * title. Codec file names are listed either from the bundled txt assets or from a given list of
 * files.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class LegalCodes {

	/**
	 * Both maps are filled once in the static block and use identical keys, so a code found in one
	 * can be looked up in the other.
	 */
	public static final HashMap<String, String> FULL_NAMES = new HashMap<>();
	public static final HashMap<String, String> ABBREVIATIONS = new HashMap<>();

	/**
	 * Matched with startsWith after the title is lowercased, so the entries must stay lowercase.
	 * Most keep a trailing space, so "tytuł I" matches but a word that merely begins with the
	 * prefix does not.
	 */
	private static final String[] SECTION_PREFIXES = {
			"tytuł ", "dział ", "rozdział ", "oddział ", "księga ", "część ", "załącznik nr",
	};
	/**
	 * Compared with equals, unlike the prefixes, so only a title that is exactly this word
	 * matches.
	 */
	private static final String[] ATTACHMENT_NAMES = {
			"załączniki",
	};

	static {
		FULL_NAMES.put("kc", "Kodeks cywilny");
		FULL_NAMES.put("kk", "Kodeks karny");
		FULL_NAMES.put("kks", "Kodeks karny skarbowy");
		FULL_NAMES.put("kkw", "Kodeks karny wykonawczy");
		FULL_NAMES.put("km", "Kodeks morski");
		FULL_NAMES.put("kp", "Kodeks pracy");
		FULL_NAMES.put("kpa", "Kodeks postępowania administracyjnego");
		FULL_NAMES.put("kpc", "Kodeks postępowania cywilnego");
		FULL_NAMES.put("kpk", "Kodeks postępowania karnego");
		FULL_NAMES.put("kpsw", "Kodeks postępowania w sprawach o wykroczenia");
		FULL_NAMES.put("krio", "Kodeks rodzinny i opiekuńczy");
		FULL_NAMES.put("ksh", "Kodeks spółek handlowych");
		FULL_NAMES.put("kw", "Kodeks wykroczeń");
		FULL_NAMES.put("kwy", "Kodeks wyborczy");

		ABBREVIATIONS.put("kc", "k.c.");
		ABBREVIATIONS.put("kk", "k.k.");
		ABBREVIATIONS.put("kks", "k.k.s.");
		ABBREVIATIONS.put("kkw", "k.k.w.");
		ABBREVIATIONS.put("km", "k.m.");
		ABBREVIATIONS.put("kp", "k.p.");
		ABBREVIATIONS.put("kpa", "k.p.a.");
		ABBREVIATIONS.put("kpc", "k.p.c.");
		ABBREVIATIONS.put("kpk", "k.p.k.");
		ABBREVIATIONS.put("kpsw", "k.p.w.");
		ABBREVIATIONS.put("krio", "k.r.o.");
		ABBREVIATIONS.put("ksh", "k.s.h.");
		ABBREVIATIONS.put("kw", "k.w.");
		ABBREVIATIONS.put("kwy", "k.wyb.");
	}

	/**
	 * True only when subtitle is empty and the lowercased title starts with a section prefix or
	 * equals an attachment name: "Rozdział 2" with "" gives true, while the same title with any
	 * non-empty subtitle gives false.
	 */
	public static boolean isSpecialTitle(String title, String subtitle) {
		title = title.toLowerCase();

		for (String titlePrefix : SECTION_PREFIXES) {
			if (title.startsWith(titlePrefix) && subtitle.length() == 0) {
				return true;
			}
		}

		for (String attachName : ATTACHMENT_NAMES) {
			if (title.equals(attachName) && subtitle.length() == 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * With allCodecs null, the names come from the txt folder of the app assets; otherwise they
	 * are the names of the given files in list order, and an empty list gives an empty array.
	 */
	public static String[] listFileNames(Context context, ArrayList<File> allCodecs) throws IOException {
		String[] fileNames;
		if (allCodecs == null) {
			fileNames = context.getAssets().list("txt");
		} else {
			fileNames = new String[allCodecs.size()];
			for (int i = 0; i < allCodecs.size(); i++) {
				fileNames[i] = allCodecs.get(i).getName();
			}
		}
		return fileNames;
	}
}
