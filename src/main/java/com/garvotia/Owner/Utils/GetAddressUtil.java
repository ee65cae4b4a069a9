/*
 * Reads the area list once, in the constructor, into three maps and answers every lookup from them
 * without reading the asset again. Provinces keep their file order, while names map to codes
 * through two hash maps, one for provinces and one for cities.
 */
package com.garvotia.Owner.Utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provinces and their prefecture-level cities with their GB/T 2260 codes, read from
 * assets/area.txt: a line "code,name" per province, each followed by its cities as
 * tab-indented "code,name" lines. A municipality lists itself as its one city.
 */
public class GetAddressUtil {
	/**
	 * Province name to its list of city names; a LinkedHashMap keeps provinces in the order of the
	 * file for getProvinceList.
	 */
	private final Map<String, List<String>> cities = new LinkedHashMap<String, List<String>>();
	private final Map<String, String> provinceCodes = new HashMap<String, String>();
	/**
	 * City name to code; when two provinces list a city of the same name, the later line's code
	 * replaces the earlier one.
	 */
	private final Map<String, String> cityCodes = new HashMap<String, String>();

	public GetAddressUtil(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("area.txt"), "UTF-8"));
			try {
				// Points at the city list of the last province line read; a tab-indented line
				// before any province line would hit this null list, so the file must start with a
				// province.
				List<String> list = null;
				String line;
				while ((line = reader.readLine()) != null) {
					// Blank lines, including lines of only whitespace, are skipped before any
					// split.
					if (line.trim().length() == 0) {
						continue;
					}
					// Trimming drops the leading tab before splitting, so parts[0] is the code and
					// parts[1] the name; a line without a comma has no parts[1] and fails here.
					String[] parts = line.trim().split(",");
					// The untrimmed line is tested, because trimming has already removed the tab
					// that marks a city.
					if (line.startsWith("\t")) {
						list.add(parts[1]);
						cityCodes.put(parts[1], parts[0]);
					} else {
						list = new ArrayList<String>();
						cities.put(parts[1], list);
						provinceCodes.put(parts[1], parts[0]);
					}
				}
			} finally {
				// Closes the reader in finally, so a line that fails to parse still releases the
				// asset stream.
				reader.close();
			}
		} catch (IOException e) {
			// Turns a missing or unreadable asset into an unchecked exception, so constructing the
			// helper fails at once rather than leaving empty maps.
			throw new IllegalStateException("assets/area.txt", e);
		}
	}

	public List<String> getProvinceList() {
		// Returns a copy, so callers can change the list without touching the stored provinces.
		return new ArrayList<String>(cities.keySet());
	}

	public List<String> getCityList(String province) {
		List<String> list = cities.get(province);
		// An unknown province yields an empty list instead of null, and a known one yields a copy
		// of its cities.
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/** The code of a city, or of a province when no city has that name (吉林 is both). */
	public String getCode(String name) {
		String code = cityCodes.get(name);
		return code != null ? code : provinceCodes.get(name);
	}
}
