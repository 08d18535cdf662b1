// Stand-in for the Baidu map SDK's MKSuggestionResult: empty, never produced.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
