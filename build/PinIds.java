import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step run before aapt: writes values/zz_public.xml into the given res folder, pinning
 * every resource that res/ defines to the id that the given R.java holds for it, and declaring
 * each id of R.id so that it can be pinned too.
 * Usage: java build/PinIds.java path/to/R.java path/to/res
 */
public class PinIds {

	public static void main(String[] args) throws IOException {
		Path res = Paths.get(args[1]);
		Map<String, Map<String, String>> ids = readR(Paths.get(args[0]));
		Map<String, String> defined = new TreeMap<>(); // "type/r_name" -> name as res/ spells it
		try (Stream<Path> files = Files.walk(res)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				String dir = f.getParent().getFileName().toString().split("-")[0];
				String file = f.getFileName().toString();
				if (dir.equals("values")) {
					Matcher m = Pattern.compile("<(string|color|dimen|style|attr|item type=\"(\\w+)\")[^>]*?name=\"([^\"]+)\"")
							.matcher(Files.readString(f, StandardCharsets.UTF_8));
					while (m.find()) {
						String type = m.group(2) != null ? m.group(2) : m.group(1);
						defined.put(type + "/" + m.group(3).replace('.', '_'), m.group(3));
					}
				} else {
					String name = file.substring(0, file.indexOf('.'));
					defined.put(dir + "/" + name, name);
				}
			}
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String name : ids.getOrDefault("id", Map.of()).keySet()) {
			out.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
			defined.put("id/" + name, name);
		}
		ids.forEach((type, entries) -> entries.forEach((rName, id) -> {
			String name = defined.get(type + "/" + rName);
			if (name != null) {
				out.append("  <public type=\"").append(type).append("\" name=\"").append(name)
						.append("\" id=\"").append(id).append("\"/>\n");
			}
		}));
		out.append("</resources>\n");
		Files.createDirectories(res.resolve("values"));
		Files.writeString(res.resolve("values/zz_public.xml"), out, StandardCharsets.UTF_8);
	}

	/** type -> (name -> id) of every int constant in R.java; styleable arrays are left out. */
	static Map<String, Map<String, String>> readR(Path rJava) throws IOException {
		Map<String, Map<String, String>> ids = new LinkedHashMap<>();
		String type = null;
		for (String line : Files.readAllLines(rJava, StandardCharsets.UTF_8)) {
			Matcher c = Pattern.compile("class (\\w+)").matcher(line);
			Matcher v = Pattern.compile("int (\\w+)=(0x[0-9a-fA-F]+);").matcher(line);
			if (c.find()) {
				type = c.group(1);
			} else if (v.find() && !"styleable".equals(type)) {
				ids.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(v.group(1), v.group(2));
			}
		}
		return ids;
	}
}
