/*
 * Defines a tree of Bouncy Castle object identifiers rooted at 2.16.840.1.101.3.4, each built by
 * appending one arc to a parent constant with branch. Three subgroups hang off the root at arcs 2,
 * 1 and 3, and every leaf is derived from its group rather than written out in full. Because they
 * are interface fields, the constants are public, static and final, and they are initialized once,
 * in declaration order, when the interface is first used.
 */
package app.crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface NistOids {
	ASN1ObjectIdentifier nistRoot = new ASN1ObjectIdentifier("2.16.840.1.101.3.4");
	/**
	 * Appends arc 2, giving 2.16.840.1.101.3.4.2. All twenty constants below derive from it, so
	 * changing this line moves every one of them.
	 */
	ASN1ObjectIdentifier nistArc02 = nistRoot.branch("2");
	/**
	 * Example: branch("1") on 2.16.840.1.101.3.4.2 yields 2.16.840.1.101.3.4.2.1. A parent must be
	 * declared above its children, because a forward reference by simple name does not compile.
	 */
	ASN1ObjectIdentifier nistArc03 = nistArc02.branch("1");
	ASN1ObjectIdentifier nistArc04 = nistArc02.branch("2");
	ASN1ObjectIdentifier nistArc05 = nistArc02.branch("3");
	ASN1ObjectIdentifier nistArc06 = nistArc02.branch("4");
	ASN1ObjectIdentifier nistArc07 = nistArc02.branch("5");
	ASN1ObjectIdentifier nistArc08 = nistArc02.branch("6");
	ASN1ObjectIdentifier nistArc09 = nistArc02.branch("7");
	ASN1ObjectIdentifier nistArc10 = nistArc02.branch("8");
	ASN1ObjectIdentifier nistArc11 = nistArc02.branch("9");
	/**
	 * Arc values are decimal strings, so "10" makes a single arc, 2.16.840.1.101.3.4.2.10, not two
	 * arcs.
	 */
	ASN1ObjectIdentifier nistArc12 = nistArc02.branch("10");
	ASN1ObjectIdentifier nistArc13 = nistArc02.branch("11");
	ASN1ObjectIdentifier nistArc14 = nistArc02.branch("12");
	ASN1ObjectIdentifier nistArc15 = nistArc02.branch("13");
	ASN1ObjectIdentifier nistArc16 = nistArc02.branch("14");
	ASN1ObjectIdentifier nistArc17 = nistArc02.branch("15");
	ASN1ObjectIdentifier nistArc18 = nistArc02.branch("16");
	ASN1ObjectIdentifier nistArc19 = nistArc02.branch("17");
	ASN1ObjectIdentifier nistArc20 = nistArc02.branch("18");
	ASN1ObjectIdentifier nistArc21 = nistArc02.branch("19");
	ASN1ObjectIdentifier nistArc22 = nistArc02.branch("20");

	/**
	 * Second group, at arc 1 of the root. Its children use arcs 1 to 8, 21 to 28 and 41 to 48, and
	 * no constants are declared for the numbers in between.
	 */
	ASN1ObjectIdentifier nistGroupW = nistRoot.branch("1");
	ASN1ObjectIdentifier nistArc23 = nistGroupW.branch("1");
	ASN1ObjectIdentifier nistArc24 = nistGroupW.branch("2");
	ASN1ObjectIdentifier nistArc25 = nistGroupW.branch("3");
	ASN1ObjectIdentifier nistArc26 = nistGroupW.branch("4");
	ASN1ObjectIdentifier nistArc27 = nistGroupW.branch("5");
	ASN1ObjectIdentifier nistArc28 = nistGroupW.branch("6");
	ASN1ObjectIdentifier nistArc29 = nistGroupW.branch("7");
	ASN1ObjectIdentifier nistArc30 = nistGroupW.branch("8");
	ASN1ObjectIdentifier nistArc31 = nistGroupW.branch("21");
	ASN1ObjectIdentifier nistArc32 = nistGroupW.branch("22");
	ASN1ObjectIdentifier nistArc33 = nistGroupW.branch("23");
	ASN1ObjectIdentifier nistArc34 = nistGroupW.branch("24");
	ASN1ObjectIdentifier nistArc35 = nistGroupW.branch("25");
	ASN1ObjectIdentifier nistArc36 = nistGroupW.branch("26");
	ASN1ObjectIdentifier nistArc37 = nistGroupW.branch("27");
	ASN1ObjectIdentifier nistArc38 = nistGroupW.branch("28");
	ASN1ObjectIdentifier nistArc39 = nistGroupW.branch("41");
	ASN1ObjectIdentifier nistArc40 = nistGroupW.branch("42");
	ASN1ObjectIdentifier nistArc41 = nistGroupW.branch("43");
	ASN1ObjectIdentifier nistArc42 = nistGroupW.branch("44");
	ASN1ObjectIdentifier nistArc43 = nistGroupW.branch("45");
	ASN1ObjectIdentifier nistArc44 = nistGroupW.branch("46");
	ASN1ObjectIdentifier nistArc45 = nistGroupW.branch("47");
	ASN1ObjectIdentifier nistArc46 = nistGroupW.branch("48");

	ASN1ObjectIdentifier nistGroupV = nistRoot.branch("3");
	/**
	 * An alias of nistGroupV, holding the same object, so both names yield identical children such
	 * as 2.16.840.1.101.3.4.3.1.
	 */
	ASN1ObjectIdentifier nistGroupX = nistGroupV;
	ASN1ObjectIdentifier nistArcX01 = nistGroupX.branch("1");
	ASN1ObjectIdentifier nistArcX02 = nistGroupX.branch("2");
	ASN1ObjectIdentifier nistArcX03 = nistGroupX.branch("3");
	ASN1ObjectIdentifier nistArcX04 = nistGroupX.branch("4");
	ASN1ObjectIdentifier nistArcX05 = nistGroupX.branch("5");
	ASN1ObjectIdentifier nistArcX06 = nistGroupX.branch("6");
	ASN1ObjectIdentifier nistArcX07 = nistGroupX.branch("7");
	ASN1ObjectIdentifier nistArcX08 = nistGroupX.branch("8");
	ASN1ObjectIdentifier nistArcX09 = nistGroupX.branch("9");
	ASN1ObjectIdentifier nistArcX10 = nistGroupX.branch("10");
	ASN1ObjectIdentifier nistArcX11 = nistGroupX.branch("11");
	ASN1ObjectIdentifier nistArcX12 = nistGroupX.branch("12");
	ASN1ObjectIdentifier nistArcX13 = nistGroupX.branch("13");
	ASN1ObjectIdentifier nistArcX14 = nistGroupX.branch("14");
	ASN1ObjectIdentifier nistArcX15 = nistGroupX.branch("15");
	ASN1ObjectIdentifier nistArcX16 = nistGroupX.branch("16");

}
