/*
 * Declares only public mutable fields: string fragments and integer values, with no methods. Any
 * meaning, order or combination of the pieces is left to code that reads them.
 */
package ru.rallator.procoins.app.Other;

public class Kaka {
	public String ASDAS = "MIIBIjANBgkqhkiG";
	public int COUNT_K = 9;
	public String ASDAS2 = "w0BAQEFAAOCAQ8AMIIBCgKCAQEAyNXuUMHoPcJlSE36j";
	public String ASDAS1e = "1JR";
	public String CZXCZX = "mQp4KSCn6nS/FrAiYyN0q88ITBYpBmF/qUuZvMg+0fuKXGPLuiruWZHlNgFxrgErHE55jIQsJmKsX";
	public int COUNT_S = 67;
	public String CZXCAD = "EwPcxhIrahEAoAJcbf00vNPlhWQdE8VT8de2g2mOhUmglCCJ5lVSOrWLvPzow7bX5CMz5vEVJxTOGxhbJ40vpQV";
	public int CZXCA = 8;
	public String CZXCO = "kPwkf0Im6aA5cbIxHlaUgP4p1Pin+tP1Y";
	public String DFASDAS = "RNDWuQrCvlkpgah0foCiqIii4y0QQrQVNQ2zmOWM";
	public String DASL = "QrIrwyu8ZG1l7A4sUmGj7CJf2cAlMPhv0GKgKUmJ5J1Whscv72w7AqcnSd7CqGb";
	public String DAZXCKL = "wFDjOW94wWshnwIDAQAB";
}
