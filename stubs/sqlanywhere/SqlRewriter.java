/*
 * Stand-in for the SQL Anywhere server: rewrites the SQL Anywhere dialect the code uses into SQL
 * that H2 (MSSQLServer mode) takes, before StandInDriver hands it to H2.
 *
 * Handled: if ... then ... [else ...] endif, insert without into, T-SQL outer joins (*=),
 * select-list aliases used elsewhere in the same select list, DATEFORMAT, String(...) and the \\
 * escape inside string literals. String literals and quoted identifiers are otherwise kept as
 * they are.
 */
package sqlanywhere;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SqlRewriter {
	/** Node kinds: word, string literal, quoted identifier, blank, punctuation, (group), raw new text. */
	private static final int W = 0, S = 1, Q = 2, B = 3, P = 4, G = 5, R = 6;

	private static final class N {
		final int k;
		String t;
		List<N> kids;

		N(int k, String t) {
			this.k = k;
			this.t = t;
		}

		N(List<N> kids) {
			this.k = G;
			this.kids = kids;
		}

		boolean is(String s) {
			return (k == W || k == P) && t.equalsIgnoreCase(s);
		}
	}

	private SqlRewriter() {
	}

	static String rewrite(String sql) {
		if (sql == null)
			return null;
		List<N> flat = tokens(sql);
		List<N> tree = tree(flat);
		return text(tree != null ? level(tree) : flat);
	}

	// ---- tokens and the tree of parenthesised levels

	private static List<N> tokens(String s) {
		List<N> out = new ArrayList<>();
		N last = null;
		int i = 0, n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			int j = i + 1;
			N t;
			if (Character.isWhitespace(c)) {
				while (j < n && Character.isWhitespace(s.charAt(j)))
					j++;
				t = new N(B, s.substring(i, j));
			} else if (c == '\'') {
				while (j < n && !(s.charAt(j) == '\'' && (j + 1 >= n || s.charAt(j + 1) != '\'')))
					j += s.charAt(j) == '\'' || s.startsWith("\\\\", j) ? 2 : 1;
				j = Math.min(j + 1, n);
				t = new N(S, unescape(s.substring(i, j)));
			} else if (c == '"' || c == '[') {
				char e = c == '"' ? '"' : ']';
				while (j < n && s.charAt(j) != e)
					j++;
				j = Math.min(j + 1, n);
				t = new N(Q, s.substring(i, j));
			} else if (Character.isDigit(c)) {
				while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '.'))
					j++;
				t = new N(R, s.substring(i, j));
			} else if (isWordChar(c)) {
				while (j < n && isWordChar(s.charAt(j)))
					j++;
				t = new N(W, s.substring(i, j));
			} else if (c == '*' && j < n && s.charAt(j) == '=' && last != null && (last.k == W || last.k == Q)) {
				j++;
				t = new N(P, "*=");
			} else {
				t = new N(P, String.valueOf(c));
			}
			out.add(t);
			if (t.k != B)
				last = t;
			i = j;
		}
		return out;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '@';
	}

	/** SQL Anywhere reads \\ inside a literal as one backslash. */
	private static String unescape(String lit) {
		return lit.indexOf('\\') < 0 ? lit : lit.replace("\\\\", "\\");
	}

	/** Groups the tokens by parentheses; null when they do not balance. */
	private static List<N> tree(List<N> flat) {
		List<List<N>> stack = new ArrayList<>();
		List<N> cur = new ArrayList<>();
		for (N t : flat) {
			if (t.is("(")) {
				stack.add(cur);
				cur = new ArrayList<>();
			} else if (t.is(")")) {
				if (stack.isEmpty())
					return null;
				N g = new N(cur);
				cur = stack.remove(stack.size() - 1);
				cur.add(g);
			} else {
				cur.add(t);
			}
		}
		return stack.isEmpty() ? cur : null;
	}

	private static String text(List<N> xs) {
		StringBuilder sb = new StringBuilder();
		for (N x : xs) {
			if (x.k == G)
				sb.append('(').append(text(x.kids)).append(')');
			else
				sb.append(x.t);
		}
		return sb.toString();
	}

	// ---- one parenthesised level

	private static List<N> level(List<N> xs) {
		for (N x : xs)
			if (x.k == G)
				x.kids = level(x.kids);
		functions(xs);
		ifs(xs);
		List<N> out = new ArrayList<>();
		List<N> block = new ArrayList<>();
		for (N x : xs) {
			if (x.is(";") || x.is("union") || x.is("except") || x.is("intersect")) {
				out.addAll(block(block));
				out.add(x);
				block = new ArrayList<>();
			} else {
				block.add(x);
			}
		}
		out.addAll(block(block));
		return out;
	}

	/** One statement, or one select of a union. */
	private static List<N> block(List<N> b) {
		insertInto(b);
		return outerJoin(aliases(b));
	}

	/** DATEFORMAT(x,'YYYY-MM-DD') and String(a, ...). */
	private static void functions(List<N> xs) {
		for (int i = 0; i < xs.size(); i++) {
			N x = xs.get(i);
			int j = next(xs, i + 1);
			if (x.k != W || j >= xs.size() || xs.get(j).k != G)
				continue;
			List<N> args = xs.get(j).kids;
			if (x.is("dateformat")) {
				x.t = "FORMATDATETIME";
				List<List<N>> a = split(args, ",");
				List<N> f = a.size() == 2 ? trim(a.get(1)) : List.of();
				if (f.size() == 1 && f.get(0).k == S)
					f.get(0).t = f.get(0).t.replaceAll("(?i)yyyy", "yyyy").replaceAll("(?i)mm", "MM").replaceAll("(?i)dd", "dd");
			} else if (x.is("string")) {
				if (split(args, ",").size() > 1) {
					x.t = "CONCAT";
				} else {
					x.t = "CAST";
					args.add(new N(R, " AS VARCHAR"));
				}
			}
		}
	}

	/** if c then a [else b] endif → CASE WHEN c THEN a [ELSE b] END (then and else stay as they are). */
	private static void ifs(List<N> xs) {
		List<Integer> open = new ArrayList<>();
		for (int i = 0; i < xs.size(); i++) {
			N x = xs.get(i);
			if (x.is("if")) {
				int j = next(xs, i + 1);
				if (j >= xs.size() || !(xs.get(j).is("not") || xs.get(j).is("exists")))
					open.add(i);
			} else if (x.is("endif") && !open.isEmpty()) {
				xs.set(open.remove(open.size() - 1), new N(R, "CASE WHEN"));
				xs.set(i, new N(R, "END"));
			}
		}
	}

	/** insert T ... → insert into T ... */
	private static void insertInto(List<N> b) {
		int i = next(b, 0);
		int j = next(b, i + 1);
		if (j < b.size() && b.get(i).is("insert") && (b.get(j).k == W || b.get(j).k == Q) && !b.get(j).is("into"))
			b.add(i + 1, new N(R, " into"));
	}

	// ---- select-list aliases

	/** An alias defined anywhere in the select list and used in another item of it is replaced by (its expression). */
	private static List<N> aliases(List<N> b) {
		int s = find(b, 0, "select");
		if (s < 0)
			return b;
		int f = find(b, s + 1, "from");
		if (f < 0)
			f = b.size();
		Map<String, List<N>> known = new HashMap<>();
		List<List<N>> items = split(b.subList(s + 1, f), ",");
		String[] own = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			List<N> t = trim(items.get(i));
			int n = t.size() - 1, as = prev(t, n - 1);
			if (as > 0 && t.get(n).k == W && t.get(as).is("as"))
				known.put(own[i] = t.get(n).t.toLowerCase(), trim(t.subList(0, as)));
		}
		List<N> out = new ArrayList<>(b.subList(0, s + 1));
		for (int i = 0; i < items.size(); i++) {
			Map<String, List<N>> others = new HashMap<>(known);
			others.remove(own[i]);
			if (i > 0)
				out.add(new N(P, ","));
			out.addAll(others.isEmpty() ? items.get(i) : subst(items.get(i), others));
		}
		out.addAll(b.subList(f, b.size()));
		return out;
	}

	/** Inlines the known aliases in xs; an inlined expression gets the others inlined too, never itself. */
	private static List<N> subst(List<N> xs, Map<String, List<N>> known) {
		List<N> out = new ArrayList<>();
		for (int i = 0; i < xs.size(); i++) {
			N x = xs.get(i);
			int p = prev(xs, i - 1), q = next(xs, i + 1);
			if (x.k == G) {
				out.add(new N(subst(x.kids, known)));
			} else if (x.k == W && known.containsKey(x.t.toLowerCase())
					&& !(p >= 0 && (xs.get(p).is(".") || xs.get(p).is("as")))
					&& !(q < xs.size() && (xs.get(q).is(".") || xs.get(q).k == G))) {
				Map<String, List<N>> rest = new HashMap<>(known);
				rest.remove(x.t.toLowerCase());
				out.add(new N(subst(known.get(x.t.toLowerCase()), rest)));
			} else {
				out.add(x);
			}
		}
		return out;
	}

	// ---- T-SQL outer joins

	/**
	 * from t1 a, t2 b where ... a.x *= b.y ... → from t1 a LEFT JOIN t2 b ON a.x = b.y ... where ...
	 * The *= conditions of one inner table and the conditions naming only that table form its ON.
	 */
	private static List<N> outerJoin(List<N> b) {
		int f = find(b, 0, "from");
		int w = f < 0 ? -1 : find(b, f + 1, "where");
		if (w < 0)
			return b;
		int e = b.size();
		for (String k : new String[] { "group", "order", "having" }) {
			int i = find(b, w + 1, k);
			if (i >= 0 && i < e)
				e = i;
		}
		List<List<N>> conds = new ArrayList<>();
		boolean between = false, star = false;
		List<N> cur = new ArrayList<>();
		for (N x : b.subList(w + 1, e)) {
			if (x.is("or"))
				return b;
			star |= x.is("*=");
			if (x.is("between"))
				between = true;
			if (x.is("and") && !between) {
				conds.add(trim(cur));
				cur = new ArrayList<>();
			} else {
				if (x.is("and"))
					between = false;
				cur.add(x);
			}
		}
		conds.add(trim(cur));
		if (!star)
			return b;
		Map<String, List<List<N>>> on = new LinkedHashMap<>();
		for (List<N> c : conds) {
			if (c.isEmpty())
				return b;
			int s = indexOf(c, "*=");
			if (s < 0)
				continue;
			String inner = qualifier(c.subList(s + 1, c.size()));
			if (inner == null)
				return b;
			List<N> eq = new ArrayList<>(c);
			eq.set(s, new N(P, "="));
			on.computeIfAbsent(inner, k -> new ArrayList<>()).add(eq);
		}
		List<List<N>> rest = new ArrayList<>();
		for (List<N> c : conds) {
			if (indexOf(c, "*=") >= 0)
				continue;
			List<String> q = new ArrayList<>();
			qualifiers(c, q);
			if (q.size() == 1 && on.containsKey(q.get(0)))
				on.get(q.get(0)).add(c);
			else
				rest.add(c);
		}
		List<List<N>> outer = new ArrayList<>();
		Map<String, List<N>> innerItems = new LinkedHashMap<>();
		for (List<N> item : split(b.subList(f + 1, w), ",")) {
			item = trim(item);
			String a = alias(item);
			if (a != null && on.containsKey(a) && !innerItems.containsKey(a))
				innerItems.put(a, item);
			else
				outer.add(item);
		}
		if (outer.isEmpty() || innerItems.size() != on.size())
			return b;
		List<N> out = new ArrayList<>(b.subList(0, f + 1));
		out.add(new N(R, " "));
		for (int i = 0; i < outer.size(); i++) {
			if (i > 0)
				out.add(new N(R, " CROSS JOIN "));
			out.addAll(outer.get(i));
		}
		for (Map.Entry<String, List<N>> m : innerItems.entrySet()) {
			out.add(new N(R, " LEFT JOIN "));
			out.addAll(m.getValue());
			out.add(new N(R, " ON "));
			join(out, on.get(m.getKey()));
		}
		if (!rest.isEmpty()) {
			out.add(new N(R, " "));
			out.add(b.get(w));
			out.add(new N(R, " "));
			join(out, rest);
		}
		out.add(new N(R, " "));
		out.addAll(b.subList(e, b.size()));
		return out;
	}

	private static void join(List<N> out, List<List<N>> conds) {
		for (int i = 0; i < conds.size(); i++) {
			if (i > 0)
				out.add(new N(R, " and "));
			out.addAll(conds.get(i));
		}
	}

	/** The alias of a plain from item "[owner.]table [[as] alias]", lower case; null for anything else. */
	private static String alias(List<N> item) {
		List<N> sig = new ArrayList<>();
		for (N x : item)
			if (x.k != B)
				sig.add(x);
		for (N x : sig)
			if (x.k != W && x.k != Q && !x.is("."))
				return null;
		N last = sig.isEmpty() ? null : sig.get(sig.size() - 1);
		return last != null && last.k == W ? last.t.toLowerCase() : null;
	}

	/** The first qualifier (the a of a.x) at this level, lower case. */
	private static String qualifier(List<N> xs) {
		for (int i = 0; i < xs.size(); i++) {
			int q = next(xs, i + 1);
			if (xs.get(i).k == W && q < xs.size() && xs.get(q).is("."))
				return xs.get(i).t.toLowerCase();
		}
		return null;
	}

	/** Every qualifier named anywhere in xs, subqueries included, lower case. */
	private static void qualifiers(List<N> xs, List<String> out) {
		for (int i = 0; i < xs.size(); i++) {
			N x = xs.get(i);
			int p = prev(xs, i - 1), q = next(xs, i + 1);
			if (x.k == G)
				qualifiers(x.kids, out);
			else if (x.k == W && q < xs.size() && xs.get(q).is(".") && !(p >= 0 && xs.get(p).is("."))
					&& !out.contains(x.t.toLowerCase()))
				out.add(x.t.toLowerCase());
		}
	}

	// ---- helpers on one level

	private static int next(List<N> xs, int i) {
		while (i < xs.size() && xs.get(i).k == B)
			i++;
		return i;
	}

	private static int prev(List<N> xs, int i) {
		while (i >= 0 && xs.get(i).k == B)
			i--;
		return i;
	}

	private static int find(List<N> xs, int from, String word) {
		for (int i = from; i < xs.size(); i++)
			if (xs.get(i).k == W && xs.get(i).t.equalsIgnoreCase(word))
				return i;
		return -1;
	}

	private static int indexOf(List<N> xs, String p) {
		for (int i = 0; i < xs.size(); i++)
			if (xs.get(i).k == P && xs.get(i).t.equals(p))
				return i;
		return -1;
	}

	private static List<List<N>> split(List<N> xs, String p) {
		List<List<N>> out = new ArrayList<>();
		List<N> cur = new ArrayList<>();
		for (N x : xs) {
			if (x.k == P && x.t.equals(p)) {
				out.add(cur);
				cur = new ArrayList<>();
			} else {
				cur.add(x);
			}
		}
		out.add(cur);
		return out;
	}

	private static List<N> trim(List<N> xs) {
		int i = 0, j = xs.size();
		while (i < j && xs.get(i).k == B)
			i++;
		while (j > i && xs.get(j - 1).k == B)
			j--;
		return new ArrayList<>(xs.subList(i, j));
	}
}
