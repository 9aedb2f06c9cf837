[playlist]
NumberOfEntries=1
File1=http://stream.stream-host.example/jingles
Title1=Station Jingles
Length1=-1
Version=2
