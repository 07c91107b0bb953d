package lannoVan;

/**
 * Matrix stored as values[y][x], with row y and column x. Cells start at Double.MAX_VALUE, which
 * is never chosen as a smallest entry.
 */
public class AssociationMap2D {

	public enum Direction{
		Horizontal, Vertical;
		
		/**
		 * Returns the limit that should be additionally be taken
		 * @return
		 */
		public int getLimit(Double[][] values){
			// Returns the row length (Horizontal, taken from the last row) or the row count
			// (Vertical), minus one; a 4x4 map gives 3.
			int size = 1;
			switch(this){
			case Horizontal:
				if(values[values.length-1]!=null)
					size = values[values.length-1].length;
				break;
			case Vertical:
				size = values.length;
				break;
			}
			return size-1;
		}
		
		/**
		 * Iterates through the given array in the given dimension and
		 * returns the least values and their indixes.
		 * Additionally filters out Double.MAX_VALUE
		 */
		public void iterate(int position, int[] ret, Double[][] values){
			// Fills ret with the indexes of the ret.length smallest entries, in ascending order of
			// value.
			Double[] weights = new Double[ret.length];
			for(int i = 0; i<ret.length;i++){
				ret[i] = -1;
				weights[i] = Double.MAX_VALUE;
			}
			
			switch(this){
			case Horizontal:
				Double[] row = values[position];
				for(int i = 0; i< row.length;i++){
					pushInto(ret, weights, row[i], i);
				}
				break;
			case Vertical:
				for(int i = 0; i< values.length;i++){
					pushInto(ret, weights, values[i][position], i);
				}
				break;
			}
		}
		
		
		private void pushInto(int[] returnPositionsArray,
				Double[] currentWeightsInPositionsArray,
				Double valueOfCurrentIndexPosition, int indexPositionToAdd){

			for(int i = 0; i< returnPositionsArray.length;i++){
		
				// Zero entries are never inserted. Because the comparison is strict, an equal
				// value goes behind the earlier index, and MAX_VALUE cells never displace the
				// initial weights.
				if(currentWeightsInPositionsArray[i].compareTo(valueOfCurrentIndexPosition)>0&&
						valueOfCurrentIndexPosition != 0){
					//Shift everything after i one position back
					for(int j = returnPositionsArray.length-1; j>i;j--){
						currentWeightsInPositionsArray[j] = 
							currentWeightsInPositionsArray[j-1];
						returnPositionsArray[j] =
							returnPositionsArray[j-1];
					}
					
					//Insert
					currentWeightsInPositionsArray[i] = valueOfCurrentIndexPosition;
					returnPositionsArray[i] = indexPositionToAdd;
					return;
				}
			}
		}
		
	}
	
	/**
	 * width is the column count and height the row count.
	 */
	public AssociationMap2D(int width, int height){
		values = new Double[height][width];
		for(int i = 0; i<height; i++ ){
			for(int j = 0; j<width; j++){
				values[i][j] = new Double(INIT_VALUE);
			}
		}
	}

	
	private static double INIT_VALUE = Double.MAX_VALUE;
	private Double[][] values;
	
	/**
	 * Coordinates outside the matrix are ignored without error.
	 */
	public synchronized void addValue(int x, int y, double value){
		if(x<0 || y<0) 
			return;
		if(values[0]==null)
			return;
		if(x>= values[0].length || y >= values.length)
			return;
		values[y][x] = value;
	}
	
	
	
	/**
	 * Used to get the indexes of the distances matrix. Therefore this method
	 * returns the position to the smallest entries in the given row/column of the matrix.
	 * @param howMany The number of indexes to return
	 * @param position the row or column that should be used
	 * @param direction if the row(horizontal) or column(vertical) should be used.
	 * @return
	 */
	public int[] getIndexesOf(int howMany, int position, Direction direction){		
		// howMany is capped at one less than the row or column length; in a 4x4 map, asking for 5
		// gives 3.
		int limit = direction.getLimit(values);
		if(limit < howMany)
			howMany = limit;
		int[] ret = new int[howMany];
		for(int i = 0; i<ret.length; i++)
			ret[i] = -1;
			
		direction.iterate(position, ret, values);
		
		// Fails when the row or column holds fewer than howMany entries that are non-zero and
		// below MAX_VALUE.
		for(int i = 0; i<ret.length; i++)
			if(ret[i]==-1)
				throw new AssertionError("indexPosition negative, but shouldn't");
		
		return ret;
	}


	public void visualize(){
		System.out.println();
		for(Double[] rows : values){
			for(Double cols : rows){
				System.out.print("\t"+cols);
			}
			System.out.println();
		}
		System.out.println();
	}
	
	/**
	 * Gets the Size of this DistanceMap via the given Direction.
	 * @param direction
	 * @return
	 */
	public int size(Direction direction){
		return direction.getLimit(values);
	}

	/**
	 * Here x selects the row and y the column, the reverse of addValue.
	 */
	public double getValueAt(int x, int y) {
		try{
			return values[x][y];
		}catch(NullPointerException npe){
			return INIT_VALUE;
		}
	}
}
