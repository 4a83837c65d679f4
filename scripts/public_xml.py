#!/usr/bin/env python3
"""Pins the resources that res/ defines to the ids the given R.java holds.

Usage: public_xml.py R.java RES_DIR
Writes RES_DIR/values/public.xml (every defined resource that R.java names, at R.java's id)
and RES_DIR/values/ids.xml (every R.id, so that ids that only layouts create keep their values).
"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res = sys.argv[1], sys.argv[2]

ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
	m = re.match(r"\s*public static final class (\w+)", line)
	if m:
		kind = m.group(1)
		continue
	m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
	if m and kind != "styleable":
		ids[(kind, m.group(1))] = m.group(2)

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
	"integer": "integer", "array": "array", "string-array": "array", "integer-array": "array",
	"plurals": "plurals", "attr": "attr", "drawable": "drawable"}
defined = set()
for d in sorted(os.listdir(res)):
	path = os.path.join(res, d)
	base = d.split("-")[0]
	for f in sorted(os.listdir(path)):
		if base != "values":
			defined.add((base, f.split(".")[0]))
			continue
		if f in ("public.xml", "ids.xml"):
			continue
		for el in ET.parse(os.path.join(path, f)).getroot():
			name = el.get("name")
			if el.tag == "item":
				defined.add((el.get("type"), name))
			elif el.tag == "declare-styleable":
				for a in el:
					if a.tag == "attr" and not a.get("name").startswith("android:"):
						defined.add(("attr", a.get("name")))
			elif el.tag in VALUE_TAGS:
				defined.add((VALUE_TAGS[el.tag], name))
for kind, name in ids:
	if kind == "id":
		defined.add(("id", name))

out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
idx = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for kind, name in sorted(defined):
	value = ids.get((kind, name.replace(".", "_")))
	if value is None:
		sys.exit("public_xml.py: %s/%s is not in R.java" % (kind, name))
	out.append('\t<public type="%s" name="%s" id="%s"/>' % (kind, name, value))
	if kind == "id":
		idx.append('\t<item type="id" name="%s"/>' % name)
os.makedirs(os.path.join(res, "values"), exist_ok=True)
for fname, lines in (("public.xml", out), ("ids.xml", idx)):
	with open(os.path.join(res, "values", fname), "w", encoding="utf-8") as f:
		f.write("\n".join(lines + ["</resources>", ""]))
