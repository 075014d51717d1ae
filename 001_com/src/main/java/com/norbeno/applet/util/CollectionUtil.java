package com.norbeno.applet.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/*
 * Utilities for array manipulation.
 */
public class CollectionUtil implements java.io.Serializable {
	/*
	 * Extract the values of one column from every row of a 2D vector.
	 */

	public static Vector getColumnDataFrom2DVector(Vector vtData,
			int iColumnIndex) throws Exception {
		// A null or empty table gives an empty vector. A row that is not a Vector throws, naming
		// its index.
		if (vtData != null && vtData.size() > 0) {
			Vector vtReturn = new Vector();
			for (int iIndex = 0; iIndex < vtData.size(); iIndex++) {
				Object objValue = vtData.elementAt(iIndex);
				if (objValue instanceof Vector)
					vtReturn.addElement(((Vector) objValue)
							.elementAt(iColumnIndex));
				else
					throw new Exception("Row " + iIndex
							+ " is not a vector object");
			}
			return vtReturn;
		}
		return new Vector();
	}

	/**
	 * Deep copy of nested Vectors only; other elements are shared with vtData. vtData must not be
	 * null.
	 */
	public static Vector cloneVector(Vector vtData) {
		Vector vtReturn = new Vector();

		for (int iIndex = 0; iIndex < vtData.size(); iIndex++) {
			Object objValue = vtData.elementAt(iIndex);
			if (objValue instanceof Vector)
				vtReturn.addElement(cloneVector((Vector) objValue));
			else
				vtReturn.addElement(objValue);
		}

		return vtReturn;
	}

	/**
	 * The same reference, including both null, counts as similar. Otherwise elements are compared
	 * pairwise in order, and nested lists recursively.
	 */
	public static boolean isSimilar(List lstSrc, List lstDes) {
		if (lstSrc != lstDes) {
			if (lstSrc.size() != lstDes.size())
				return false;
			for (int iIndex = 0; iIndex < lstSrc.size(); iIndex++)
				if (!isSimilar(lstSrc.get(iIndex), lstDes.get(iIndex)))
					return false;
		}
		return true;
	}

	private static boolean isSimilar(Object objSrc, Object objDes) {
		if (objSrc == null && objDes == null)
			return true;

		if (objSrc == null)
			return false;

		if (objDes == null)
			return false;

		// Different runtime classes are never similar, even if equal in value, e.g. Integer 1 and
		// Long 1.
		if (objSrc.getClass() != objDes.getClass())
			return false;

		if (objSrc instanceof List && !isSimilar((List) objSrc, (List) objDes))
			return false;

		return objSrc.equals(objDes);
	}

	/*
	 * Retrun the data changed by compare lstNew with lstOld. Extra element or
	 * value changed are returned
	 */
	public static Vector getChangedData(List lstNew, List lstOld) {
		// Positional compare: element i of lstNew is returned when lstOld has no index i or
		// differs there. Elements present only in lstOld are never reported.
		Vector vtReturn = new Vector();

		if (lstNew != lstOld) {
			for (int iIndex = 0; iIndex < lstNew.size(); iIndex++)
				// Check exists on lstOld.
				if (iIndex >= lstOld.size()
						|| !isSimilar(lstNew.get(iIndex), lstOld.get(iIndex)))
					vtReturn.addElement(lstNew.get(iIndex)); // Add element if
			// is new.
		}

		return vtReturn;
	}

	/*
	 * Compare lstNew with lstOld row by row using the key columns.
	 * iUniqueKey - The columns which are unique and used for identify the data.
	 */
	public static Vector getChangedData(List lstNew, List lstOld,
			int[] iUniqueKey) {
		// A row whose key columns are all null or empty counts as new and is always returned.
		// Otherwise it is matched to the first old row with equal values in every key column
		// (Objects.equals, so null matches null). The row is returned when no match exists or the
		// matched row is not similar.
		Vector vtReturn = new Vector();

		Object[] objUniqueValue = new Object[iUniqueKey.length];
		List lstNewRow, lstOldRow;
		int iOldIndex;
		boolean bNew;
		boolean bSimilar;
		if (lstNew != lstOld) {
			for (int iIndex = 0; iIndex < lstNew.size(); iIndex++) {
				// Retrieve key
				lstNewRow = (List) lstNew.get(iIndex);
				bNew = true;
				for (int iKeyIndex = 0; iKeyIndex < iUniqueKey.length; iKeyIndex++) {
					// Reused for every row and overwritten here, so it only holds the current
					// row's key.
					objUniqueValue[iKeyIndex] = lstNewRow.get(iUniqueKey[iKeyIndex]);
					if (!StringUtil.nvl(objUniqueValue[iKeyIndex], "").equals(
							""))
						bNew = false;
				}

				if (!bNew) {
					// Check exists
					// Locate position
					lstOldRow = null;
					iOldIndex = 0;
					for (iOldIndex = 0; iOldIndex < lstOld.size(); iOldIndex++) {
						lstOldRow = (List) lstOld.get(iOldIndex);
						// Check key
						bSimilar = true;
						for (int iKeyIndex = 0; iKeyIndex < iUniqueKey.length; iKeyIndex++)
							if (!Objects.equals(objUniqueValue[iKeyIndex], lstOldRow
									.get(iUniqueKey[iKeyIndex]))) {
								bSimilar = false;
								break;
							}

						// Exists
						if (bSimilar)
							break;
					}

					// Row not in lstOld, or existing row with changed data, add into return
					if (iOldIndex >= lstOld.size() || !isSimilar(lstNewRow, lstOldRow))
						vtReturn.addElement(lstNew.get(iIndex));

				} else
					vtReturn.addElement(lstNew.get(iIndex)); // Add element if
				// is new.
			}
		}

		return vtReturn;
	}

	/**
	 * Single-key form. A null or empty key marks the row as new. Otherwise the key is matched with
	 * equals against the same column of each old row.
	 */
	public static Vector getChangedData(List lstNew, List lstOld, int iUniqueKey) {
		Vector vtReturn = new Vector();

		Object objUniqueValue = null;
		List lstNewRow, lstOldRow;
		int iOldIndex;
		if (lstNew != lstOld) {
			for (int iIndex = 0; iIndex < lstNew.size(); iIndex++) {
				// Retrieve key
				lstNewRow = (List) lstNew.get(iIndex);
				objUniqueValue = lstNewRow.get(iUniqueKey);
				if (!StringUtil.nvl(objUniqueValue, "").equals("")) {
					// Check exists
					// Locate position
					lstOldRow = null;
					iOldIndex = 0;
					for (iOldIndex = 0; iOldIndex < lstOld.size(); iOldIndex++) {
						lstOldRow = (List) lstOld.get(iOldIndex);
						// Exists
						if (objUniqueValue.equals(lstOldRow.get(iUniqueKey)))
							break;
					}

					// Row not in lstOld, or existing row with changed data, add into return
					if (iOldIndex >= lstOld.size()
							|| !isSimilar(lstNewRow, lstOldRow))
						vtReturn.addElement(lstNew.get(iIndex));

				} else
					vtReturn.addElement(lstNew.get(iIndex)); // Add element if
				// is new.
			}
		}

		return vtReturn;
	}

	/**
	 * Returns the first match, or -1 if none. Elements of objList must be non-null.
	 */
	public static int indexOf(Object[] objList, Object obj) {
		for (int iIndex = 0; iIndex < objList.length; iIndex++)
			if (objList[iIndex].equals(obj))
				return iIndex;
		return -1;
	}

	/*
	 * Method to sort vtCache by keys
	 */
	public static void sort2DVector(Vector vtCache, int[] iColumn) {
		// A new boolean array is all false, meaning ascending for every key column.
		sort2DVector(vtCache, iColumn, new boolean[iColumn.length]);
	}

	public static void sort2DVector(Vector vtCache, int[] iColumn,
			boolean[] bDescending) {
		// Sorts in place; Collections.sort keeps the order of rows with equal keys.
		if (vtCache != null && vtCache.size() > 0)
			Collections.sort(vtCache, new TwoDimensionVectorComparator(iColumn,
					bDescending));
		else
			return;
	}

	/*
	 * Method to sort the vtCache by keys before searching
	 */
	public static int binarySearch2DVector(Vector vtSearch, Object[] objKey,
			int[] iColumn) {
		return binarySearch2DVector(vtSearch, objKey, iColumn, new boolean[iColumn.length]);
	}

	/*
	 * Method to sort the vtCache by keys before searching
	 */
	public static int binarySearch2DVector(Vector vtSearch, Object[] objKey,
			int[] iColumn, boolean[] bDescending) {
		// Reorders vtSearch in place as a side effect of searching.
		sort2DVector(vtSearch, iColumn, bDescending);
		// Perform searching
		return binarySearchSorted2DVector(vtSearch, objKey, iColumn, bDescending);
	}

	/*
	 * Method to search against sorted vtSearch without sort it before search in
	 * std ascending order.
	 */
	public static int binarySearchSorted2DVector(Vector vtSearch,
			Object[] objKey, int[] iColumn) {
		return binarySearchSorted2DVector(vtSearch, objKey, iColumn, new boolean[iColumn.length]);
	}

	/*
	 * Method to search against sorted vtSearch without sort it before search.
	 */
	public static int binarySearchSorted2DVector(Vector vtSearch,
			Object[] objKey, int[] iColumn, boolean[] bDescending) {
		if (vtSearch != null && vtSearch.size() > 0) {
			Vector vtKey = new Vector();
			// The probe row takes the width of the first row, with only the key columns set and
			// the rest null. It is located by comparing the key columns given to the comparator.
			vtKey.setSize(((Vector) vtSearch.elementAt(0)).size());
			for (int i = 0; i < objKey.length; i++)
				vtKey.setElementAt(objKey[i], iColumn[i]);
			// Locate position
			return Collections.binarySearch(vtSearch, vtKey,
					new TwoDimensionVectorComparator(iColumn, bDescending));
		} else
			return -1;
	}

	/*
	 * Method to sort the vtCache by keys before searching
	 */
	public static int binarySearch2DVector(Vector vtSearch, Vector vtKey,
			int[] iColumn) {
		return binarySearch2DVector(vtSearch, vtKey, iColumn, new boolean[iColumn.length]);
	}

	/*
	 * Method to sort the vtCache by keys before searching
	 */
	public static int binarySearch2DVector(Vector vtSearch, Vector vtKey,
			int[] iColumn, boolean[] bDescending) {
		if (vtSearch != null && vtSearch.size() > 0) {
			sort2DVector(vtSearch, iColumn, bDescending);
			// Locate position
			return Collections.binarySearch(vtSearch, vtKey,
					new TwoDimensionVectorComparator(iColumn, bDescending));
		} else
			return -1;
	}

	/*
	 * Method to search against sorted vtSearch without sort it before search in
	 * std ascending order.
	 */
	public static int binarySearchSorted2DVector(Vector vtSearch, Vector vtKey,
			int[] iColumn) {
		return binarySearchSorted2DVector(vtSearch, vtKey, iColumn, new boolean[iColumn.length]);
	}

	/*
	 * Method to search against sorted vtSearch without sort it before search.
	 */
	public static int binarySearchSorted2DVector(Vector vtSearch, Vector vtKey,
			int[] iColumn, boolean[] bDescending) {
		if (vtSearch != null && vtSearch.size() > 0) {
			// Locate position
			return Collections.binarySearch(vtSearch, vtKey,
					new TwoDimensionVectorComparator(iColumn, bDescending));
		} else
			return -1;
	}

	public static Vector merge2DVector(Vector vtCache, int[] iColumn) {
		return merge2DVector(vtCache, iColumn, new boolean[iColumn.length], null);
	}

	public static Vector merge2DVector(Vector vtCache, int[] iColumn,
			DataStatistician statistician) {
		return merge2DVector(vtCache, iColumn, new boolean[iColumn.length], statistician);
	}

	public static Vector merge2DVector(Vector vtCache, int[] iColumn,
			boolean[] bDescending) {
		sort2DVector(vtCache, iColumn, bDescending);
		return mergeSorted2DVector(vtCache, iColumn, null);
	}

	public static Vector merge2DVector(Vector vtCache, int[] iColumn,
			boolean[] bDescending, DataStatistician statistician) {
		// Sorts vtCache in place, then groups it.
		sort2DVector(vtCache, iColumn, bDescending);
		return mergeSorted2DVector(vtCache, iColumn, statistician);
	}

	/*
	 * Method to merge sort 2 dimention vtCache into 3 dimension vector
	 * Structure [key|sub] iColumn - key columns. Assume sorted according to key
	 * order.
	 */
	public static Vector mergeSorted2DVector(Vector vtCache, int[] iColumn) {
		if (vtCache != null && vtCache.size() > 0)
			return merge2DVector(vtCache, iColumn, 0, null);
		else
			return new Vector();
	}

	/*
	 * Method to merge sort 2 dimention vtCache into 3 dimension vector
	 * Structure [key|sub] iColumn - key columns. Assume sorted according to key
	 * order.
	 */
	public static Vector mergeSorted2DVector(Vector vtCache, int[] iColumn,
			DataStatistician statistician) {
		if (vtCache != null && vtCache.size() > 0)
			return merge2DVector(vtCache, iColumn, 0, statistician);
		else
			return new Vector();
	}

	/*
	 * Merge each levels of 2D vector
	 */
	private static Vector merge2DVector(Vector vtCache, int[] iColumn,
			int iLevel, DataStatistician statistician) {
		// Groups consecutive rows with equal key at this level; null keys are grouped as "". Each
		// output element is [key, sub], where sub holds the next level's groups. At the last level
		// it holds the rows, or whatever the statistician adds. Example with key columns {0}: rows
		// [a,1],[a,2],[b,3] give [[a,[[a,1],[a,2]]],[b,[[b,3]]]].
		Vector vtReturn = new Vector(), vtSub;

		if (vtCache != null && vtCache.size() > 0) {
			Object objOldKey = null, objKey;
			vtSub = new Vector();
			int iKeyIndex = iColumn[iLevel];

			for (int i = 0; i < vtCache.size(); i++) {
				Vector vtRow = (Vector) vtCache.elementAt(i);
				objKey = StringUtil.nvl(vtRow.elementAt(iKeyIndex), "");
				// Only adjacent equal keys merge, so unsorted input yields the same key in several
				// groups.
				if (objOldKey != null && !objKey.equals(objOldKey)) {
					vtReturn.addElement(merge2DVector(objOldKey, iColumn,
							iLevel, vtSub, statistician));
					objOldKey = objKey;
					vtSub = new Vector();
				} else if (objOldKey == null)
					objOldKey = objKey;
				// Store row
				vtSub.addElement(vtRow);
			}

			// Emits the final group, which the loop never closes itself.
			if (vtSub.size() > 0)
				vtReturn.addElement(merge2DVector(objOldKey, iColumn, iLevel,
						vtSub, statistician));
		}

		return vtReturn;
	}

	/*
	 * Merge each level of row
	 */
	private static Vector merge2DVector(Object objKey, int[] iColumn,
			int iLevel, Vector vtSub, DataStatistician statistician) {
		Vector vt = new Vector();
		vt.addElement(objKey);
		// At the last level the statistician replaces the raw rows. It receives vt with the key
		// already at index 0.
		if (iLevel < iColumn.length - 1)
			vt.addElement(merge2DVector(vtSub, iColumn, iLevel + 1, statistician));
		else if (statistician != null)
			statistician.summariseData(vt, vtSub);
		else
			vt.addElement(vtSub);

		return vt;
	}

	public static Vector filter2DVector(Vector vtTable, Object[] objValue,
			int[] iColumn) {
		return filter2DVector(vtTable, objValue, iColumn, new boolean[iColumn.length]);
	}

	public static Vector filter2DVector(Vector vtTable, Object[] objValue,
			int[] iColumn, boolean[] bDescending) {
		sort2DVector(vtTable, iColumn, bDescending);
		return filterSorted2DVector(vtTable, objValue, iColumn, bDescending);
	}

	public static Vector filterSorted2DVector(Vector vtTable,
			Object[] objValue, int[] iColumn) {
		return filterSorted2DVector(vtTable, objValue, iColumn, new boolean[iColumn.length]);
	}

	public static Vector filterSorted2DVector(Vector vtTable,
			Object[] objValue, int[] iColumn, boolean[] bDescending) {
		if (vtTable != null && vtTable.size() > 0) {
			Vector vtKey = new Vector();
			vtKey.setSize(((Vector) vtTable.elementAt(0)).size());
			for (int i = 0; i < objValue.length; i++)
				vtKey.setElementAt(objValue[i], iColumn[i]);

			Comparator comparator = new TwoDimensionVectorComparator(iColumn, bDescending);

			/* Perform searching */
			int iIndex = Collections.binarySearch(vtTable, vtKey, comparator);

			if (iIndex >= 0) {
				/* Loop downward for multiple values */
				int iLowIndex;
				for (iLowIndex = iIndex - 1; iLowIndex >= 0; iLowIndex--)
					if (comparator.compare(vtTable.elementAt(iLowIndex), vtKey) != 0)
						break;
				// The loop stopped on the first non-matching row, or at -1; step forward to the
				// first match.
				iLowIndex++;

				int iHighIndex;
				/* Loop upward for multiple values */
				for (iHighIndex = iIndex + 1; iHighIndex < vtTable.size(); iHighIndex++)
					if (comparator.compare(vtTable.elementAt(iHighIndex), vtKey) != 0)
						break;

				/* Found */
				return new Vector(vtTable.subList(iLowIndex, iHighIndex));
			} else
				return new Vector();
		} else
			return new Vector();
	}

	public static Vector filterUnique2DVector(Vector vtTable, int[] iColumn) {
		return filterUnique2DVector(vtTable, iColumn, new boolean[iColumn.length]);
	}

	public static Vector filterUnique2DVector(Vector vtTable, int[] iColumn, boolean[] bDescending) {
		sort2DVector(vtTable, iColumn, bDescending);
		return filterUniqueSorted2DVector(vtTable, iColumn);
	}

	/**
	 * Keeps the first row of each distinct combination of key columns.
	 */
	public static Vector filterUniqueSorted2DVector(Vector vtTable, int[] iColumn) {
		return getAllFirstElementFromMergedVector(mergeSorted2DVector(vtTable, iColumn), iColumn.length);
	}

	/**
	 * Descends iLevelCount levels of [key, sub] and returns the first row of each leaf group. Leaf
	 * sub must be a row vector, so the input must be merged without a statistician.
	 */
	public static Vector getAllFirstElementFromMergedVector(Vector vtData, int iLevelCount) {
		Vector vtReturn;
		int iIndex;
		Vector vtRow;
		if (vtData != null && vtData.size() > 0)
			if (iLevelCount > 1) {
				vtReturn = new Vector();
				for (iIndex = 0; iIndex < vtData.size(); iIndex++) {
					vtRow = (Vector) vtData.elementAt(iIndex);
					vtReturn.addAll(getAllFirstElementFromMergedVector(
							(Vector) vtRow.elementAt(1), iLevelCount - 1));
				}
				return vtReturn;
			} else {
				vtReturn = new Vector();
				for (iIndex = 0; iIndex < vtData.size(); iIndex++) {
					vtRow = (Vector) vtData.elementAt(iIndex);
					vtReturn
							.addElement(((Vector) vtRow.elementAt(1))
									.elementAt(0));
				}
				return vtReturn;
			}
		else
			return new Vector();
	}
}
