/*
 * Checks whether source matches a run of template that starts where template first matches
 * source's first character; the template digits 1 and 2 also match the letters A and B.
 */
package unnamed;

public class CodeMatcher {
	
	private static final char[] Letters={'A','B','C','D','E','F','G','H','I','J'};
	
	private static boolean isMarker(char c){
		return c>='1' && c<='2';
	}
	
	/**
	 * Template characters are skipped until the first hit, and after that each source character
	 * must match the very next template character, with no backtracking. Template "X12Y" with
	 * source "AB" gives true, but template "AAB" with source "AB" gives false.
	 */
	public static boolean matches(String template, String source) {
		
		if((template == null) || (source == null) || (source.length()>template.length()))
			return false;
		
		boolean isMatched = false;
		char tempChar , srcChar;
		int i=0,j=0;
		
		do{
			tempChar = template.charAt(i);
			srcChar = source.charAt(j);
				
			if(isMarker(tempChar) && isLetterCode(srcChar)){
				if(srcChar==toLetter(tempChar)){
					i++; j++; 
					continue;
				}
				else{
					if(j>0) break;
					else{ i++; continue;}
				}	
			}	
				
			if(srcChar == tempChar){
				i++; j++;
				continue;
			}
			else{
				if(j>0) break;
				else{ i++; continue;}
			}
			
		} while (i<template.length() && j<source.length()); 
		
		if(j == source.length())
			isMatched = true;
		
		return isMatched;
	}
	
	private static boolean isLetterCode(char c) {
		
		boolean isLetter = false;
		
		for(char ch : Letters){
			if(c==ch){
				isLetter = true;
				break;
			}
		}
		
		return isLetter;
	}
	
	private static char toLetter(char c){
		int index = c-49;
		return Letters[index];
	}
	
}
